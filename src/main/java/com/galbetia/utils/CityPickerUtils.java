/*
 * Loads a province, city and area tree from a JSON asset into three parallel static lists and
 * shows a three-column OptionsPickerView over them. initCityData must run before either show
 * method: it fills the lists and sets dataReady, and until then both show methods only toast a
 * please-wait message. The full picker stores the chosen names in the static selected fields,
 * sends them to the server through ApiService and writes the joined text into the TextView. The
 * simple picker only writes the text.
 */
package com.galbetia.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.magic.common.util.AppContext;
import com.galbetia.R;
import com.galbetia.base.BaseActivity;
import com.galbetia.bean.PlaceJsonBean;
import com.galbetia.bean.ResumeBean;
import com.galbetia.okhttps.ApiService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

public class CityPickerUtils {
    /**
     * Last names picked in the full picker. They are set only when the pick differs from the
     * TextView's current text, and never by the simple picker.
     */
    public static String selectedProvince;
    public static String selectedCity;
    public static String selectedArea;
    /**
     * Starts false and becomes true only at the end of loadCityData, even when parsing produced an
     * empty province list.
     */
    public static boolean dataReady=false;

    /**
     * The three lists are index-aligned: provinces.get(i) owns cities.get(i), and
     * areas.get(i).get(j) holds the areas of cities.get(i).get(j). setPicker and both select
     * callbacks rely on this.
     */
    public static ArrayList<PlaceJsonBean> provinces = new ArrayList<>();//省
    public static ArrayList<ArrayList<String>> cities = new ArrayList<>();//市
    public static ArrayList<ArrayList<ArrayList<String>>> areas = new ArrayList<>();//区

    public static void showCityPicker(final Activity activity, final TextView textView) {
        if(dataReady){
            buildCityPicker(activity, textView);
        }else {
            Toast.makeText(activity, "正在解析数据，请稍后", Toast.LENGTH_SHORT).show();
        }
    }
    public static void showCityPickerSimple(final Activity activity, final TextView textView, final boolean isCheat) {
        if(dataReady){
            buildSimplePicker(activity, textView, isCheat);
        }else {
            Toast.makeText(activity, "正在解析数据，请稍后", Toast.LENGTH_SHORT).show();
        }
    }
    private static Thread parseThread;
    /**
     * Parses synchronously on the caller's thread. The application context is only used to read
     * the language setting and open the asset.
     */
    public static void initCityData(Context context) {
        loadCityData(context.getApplicationContext());
    }

    /**
     * 创建城市选择器
     */
    private static void buildCityPicker(final Activity activity, final TextView textView) {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Joins the three names with no separator, e.g. province A, city B and area C give
                // "ABC". For a city whose area list is the single "" placeholder, the text is just
                // the province plus the city.
                String tx = provinces.get(options1).getPickerViewText()
                        + cities.get(options1).get(options2)
                        + areas.get(options1).get(options2).get(options3);
                // Picking the value already shown only toasts a hint; no fields change and no
                // request is sent.
                if(TextUtils.equals(tx,textView.getText().toString())){
                    ToastUtils.showToast(AppContext.getContext(),AppContext.getContext().getString(R.string.chage_hint));
                }else{
                    selectedProvince=provinces.get(options1).getPickerViewText();
                    selectedCity=cities.get(options1).get(options2);
                    selectedArea=areas.get(options1).get(options2).get(options3);

                    ResumeBean rb=new ResumeBean();
                    ResumeBean.ResumeInfo ri =new ResumeBean.ResumeInfo();
                    ri.setProvince(ParamUtils.toParam(selectedProvince));
                    ri.setCity(ParamUtils.toParam(selectedCity));
                    ri.setArea(ParamUtils.toParam(selectedArea));
                    rb.setResumeInfo(ri);

                    // The activity must be a BaseActivity, or this cast throws ClassCastException.
                    ApiService.updateResumeArea(12293, (BaseActivity) activity,rb);
                    textView.setText(tx);
                }
            }
        }).setTitleText(activity.getString(R.string.city))
                .setDividerColor(0xff000000)
                .setTextColorCenter(0xff000000)
                .setContentTextSize(20).build();
        // Hands the three aligned lists to the picker, so the second and third columns follow the
        // selected first and second indexes.
        pvOptions.setPicker(provinces, cities, areas);
        pvOptions.show();
    }

    /**
     * 创建只回显所选结果的城市选择器
     */
    private static void buildSimplePicker(final Activity activity, final TextView textView, final boolean isCheat) {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String tx = provinces.get(options1).getPickerViewText()
                        + cities.get(options1).get(options2)
                        + areas.get(options1).get(options2).get(options3);
                    textView.setText(tx);
            }
        }).setTitleText(activity.getString(R.string.city))
          .setDividerColor(0xff000000)
          .setTextColorCenter(0xff000000)
          .setContentTextSize(20).build();
        pvOptions.setPicker(provinces, cities, areas);
        pvOptions.show();
    }

    /**
     * 加载城市数据
     */
    private static void loadCityData(Context context) {
        // Fresh lists are built on every call, so a second initCityData rebuilds the data instead
        // of appending to it.
        cities = new ArrayList<>();
        areas = new ArrayList<>();
        Locale locale=PreferenceUtils.getLanguage(context);

        ArrayList<PlaceJsonBean> list = null;
        // Only a locale whose string is exactly "en" picks the English asset; "en_US" or a null
        // locale falls back to province2.json.
        if(null!=locale&&locale.toString().equals("en")){
            list=parseProvinces(readAssetFile(context, "province_en.json"));
        }else{
            list=parseProvinces(readAssetFile(context, "province2.json"));
        }
        provinces = list;
        // For each province, collects its city names and, for each city, a list of its area names
        // in the same order.
        for (int i = 0; i < list.size(); i++) {
            ArrayList<String> city=new ArrayList<>();
            ArrayList<ArrayList<String>> area=new ArrayList<>();

            for (int j = 0; j < list.get(i).getCityList().size(); j++) {
                city.add(list.get(i).getCityList().get(j).getName());

                ArrayList<String> aArea=new ArrayList<>();
                if(list.get(i).getCityList().get(j).getArea() != null
                        && list.get(i).getCityList().get(j).getArea().size()!=0){
                    for (int k = 0; k < list.get(i).getCityList().get(j).getArea().size(); k++) {
                        aArea.add(list.get(i).getCityList().get(j).getArea().get(k));
                    }
                }else{
                    // Guarantees each city has at least one area, so index 0 in the third column
                    // is always valid in the callbacks.
                    aArea.add("");// 若无二级城市需要添加数据，避免城市不显示
                }
                area.add(aArea);
            }
            cities.add(city);
            areas.add(area);
        }
        dataReady=true;
    }

    /**
     * 解析省份
     *
     * @param json 字符串
     * @return data
     */
    private static ArrayList<PlaceJsonBean> parseProvinces(String json) {
        // Any exception stops parsing and returns the beans collected so far, possibly none.
        // Causes include malformed text, an empty string, or a non-object element whose null
        // optJSONObject result fails on toString.
        ArrayList<PlaceJsonBean> data = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                // Each element is turned back into text because Gson is given a string here, not
                // the org.json object.
                String s = array.optJSONObject(i).toString();
                PlaceJsonBean bean = gson.fromJson(s, PlaceJsonBean.class);
                data.add(bean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 读取省份文件
     *
     * @param context   上下文
     * @param assetName asset文件
     */
    private static String readAssetFile(Context context, String assetName) {
        // Lines are concatenated without newlines, which does not affect the JSON. On an
        // IOException the text read so far, possibly "", is returned. The reader uses the platform
        // default charset.
        StringBuilder builder = new StringBuilder();
        try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName)))) {
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
}
