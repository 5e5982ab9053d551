/*
 * Presenter for the long-recording screen. It fetches a cut time, a theme list and a server
 * timestamp through apiService and passes each result to LongRecordView. It also reads saved audio
 * records from the local database and builds a two-colour duration hint. Each network call builds
 * its own parameter map, subscribes through the inherited subscribe, and gets its result in an
 * anonymous BaseObserver that calls back into the view.
 */
package com.galbetia.activity.recordlong;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.magic.common.net.NetException;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.R;
import com.galbetia.bean.newbean.CutTimeResult;
import com.galbetia.bean.newbean.GetNowTimeResult;
import com.galbetia.bean.newbean.ThemeListResult;
import com.galbetia.bean.newbean.dao.AudioInfo;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BaseObserver;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.AudioDbHelper;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.PreferenceUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class LongRecordPresenter extends BasePresenter<LongRecordView> {

    public LongRecordPresenter(BaseCommonActivity activity, LongRecordView view) {
        super(activity, view);
    }

    /**
     * Sends the stored user_id as it is and the paper id through ParamUtils.encode. The view is
     * told only when the response carries a non-empty time, so an empty time leaves the screen
     * unchanged.
     */
    public void loadCutTime(String pId){
        String user_id = PreferenceHelper.getInstance().getString("user_id");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);
        params.put("p_id", ParamUtils.encode(pId));
        subscribe(apiService.reportLoseTime(params), new BaseObserver(view,4) {
            @Override
            public void onSuccess(Object entity) {
                handleCutTime((CutTimeResult) entity);
            }

            public void handleCutTime(CutTimeResult result){
                if(!TextUtils.isEmpty( result.getTime())){
                    LongRecordPresenter.this.view.showCutTime(result.getTime());
                }
            }
        });
    }


    /**
     * Calls showThemes only with a non-null, non-empty list. A missing or empty list shows a toast
     * instead, so the view never receives an empty list.
     */
    public void loadThemes(String pId){
        TreeMap<String, String> params = new TreeMap<>();
        params.put("p_id", ParamUtils.encode(pId));
        subscribe(apiService.getThemes(params), new BaseObserver(view) {
            @Override
            public void onSuccess(Object entity) {
                handleThemes((ThemeListResult) entity);
            }

            public void handleThemes(ThemeListResult result){
                if(result.getTheme() != null && !result.getTheme().isEmpty() ){
                    LongRecordPresenter.this.view.showThemes(result.getTheme());
                }else {
                    activity.showToast("主题列表为空");
                }
            }
        });
    }

    /**
     * threadIndex is not sent to the server. The observer captures it and hands it back to
     * showNowTime, so the caller can tell which request a timestamp answers.
     */
    public void loadNowTime(int threadIndex){
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", ParamUtils.encode("2"));
        subscribe(apiService.getNowTime(params), new BaseObserver(view,1) {
            @Override
            public void onSuccess(Object entity) {
                handleNowTime((GetNowTimeResult) entity);
            }

            public void handleNowTime(GetNowTimeResult result){
                if(!TextUtils.isEmpty(result.getTime())){
                    LongRecordPresenter.this.view.showNowTime( result.getTime(),threadIndex);
                }else {
                    // An empty server time is replaced with the device clock in epoch milliseconds
                    // as a string, so the view always gets a timestamp.
                    LongRecordPresenter.this.view.showNowTime(System.currentTimeMillis()+"" , threadIndex);
                }
            }

            @Override
            public void handleNetError(NetException error) {
                super.handleNetError(error);
                LongRecordPresenter.this.view.showNowTime(System.currentTimeMillis()+"" , threadIndex);
            }
        });
    }


    /**
     * Reads only from the local AudioDbHelper database; no network request is made.
     */
    public  List<AudioInfo> queryAudioInfos(String user_id, String paper_id, String theme_id) {
        return AudioDbHelper.getInstance().query(user_id, paper_id, theme_id);
    }


    /**
     * Builds min hint, min value, seconds, max hint, max value, seconds into one text, then
     * colours four ranges around the first full-width comma "，", which has to come from the string
     * resources.
     */
    public SpannableStringBuilder buildDurationHint( AudioInfo info) {
        StringBuffer audioHint = new StringBuffer();
        audioHint.append(activity.getString(R.string.min_time_hint)).append(info.getMin_time()).append("").append(activity.getString(R.string.time_second_s)).append(activity.getString(R.string.max_time_hint)).append(info.getMax_time()).append("").append(activity.getString(R.string.time_second_s));
        SpannableStringBuilder infoBulder ;

        try {
            int commaIndex = audioHint.indexOf("，");
            int baseline1;
            int baseline2 ;

            // The label widths are fixed offsets chosen by locale: 22 for both labels when the
            // saved language is "en", otherwise 8 and 5. With the non-English offsets and the
            // comma at index 11, characters 0 to 7 are dark, 8 to 10 red, 12 to 16 dark and 17 to
            // the end red.
            Locale locale = PreferenceUtils.getLanguage(activity);
            if (locale != null && locale instanceof Locale && locale.toString().equals("en")) {
                baseline2    = 22;
                baseline1    = 22;
            } else {
                baseline2    = 8;
                baseline1    = 5;
            }
            infoBulder = new SpannableStringBuilder(audioHint.toString());
            ForegroundColorSpan darkTextColor = new ForegroundColorSpan(Color.parseColor("#333333"));
            ForegroundColorSpan redTextColor = new ForegroundColorSpan(Color.parseColor("#E2473E"));
            ForegroundColorSpan redTextColor2 = new ForegroundColorSpan(Color.parseColor("#E2473E"));
            // 最小时长  色值
            infoBulder.setSpan(darkTextColor, 0, baseline2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);          // 最小时长
            infoBulder.setSpan(redTextColor2, baseline2, commaIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);     // 数字
            infoBulder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), commaIndex + 1, commaIndex + 1 + baseline1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);          // 最大时长
            infoBulder.setSpan(redTextColor, commaIndex + 1 + baseline1, audioHint.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);     // 数字

        }catch (Exception e){
            e.printStackTrace();
            infoBulder = new SpannableStringBuilder(audioHint.toString());
        }
        return infoBulder;
    }

}
