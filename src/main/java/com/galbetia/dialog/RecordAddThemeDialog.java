/*
 * Shows a centred, full-width dialog where the user picks one theme string from a list and a type
 * of 1 or 2, then passes both to a ThemeSelectListener. The caller fills the list with setThemes,
 * an initial theme with setTheme and the title text with setLabel, and onCreate reads theme, label
 * and phoneMode once. Tapping the theme text opens the list, and tapping a row copies its string
 * into that text view. Confirming sends the text view's content and the current type to the
 * callback, then dismisses.
 */
package com.galbetia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galbetia.R;
import com.galbetia.adapter.ChooseThemeAdapter;
import com.galbetia.mvp.BaseCommonActivity;

import java.util.List;

/**
 * 新曾主题选择弹窗
 */
public class RecordAddThemeDialog extends Dialog implements BaseQuickAdapter.OnItemClickListener{
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.theme_content_tv)
    TextView themeContentTv;
    @BindView(R.id.clear_img)
    ImageView clearImg;
    @BindView(R.id.sure_tv)
    TextView sureTv;
    @BindView(R.id.data_rv)
    RecyclerView dataRv;
    @BindView(R.id.theme_con)
    ConstraintLayout themeCon;
    @BindView(R.id.app_type_img)
    ImageView appTypeImg;
    @BindView(R.id.phone_type_img)
    ImageView phoneTypeImg;
    @BindView(R.id.choose_type_lin)
    LinearLayout chooseTypeLin;
    @BindView(R.id.content_con)
    ConstraintLayout contentCon;
    private List<String> themes;
    /**
     * Only read in onCreate to seed the text view; null, empty or "0" all mean no selection and
     * keep the clear icon hidden. Row clicks and the clear icon change the text view, never this
     * field.
     */
    private String theme;
    /**
     * Switched between 1 and 2 by the option views and not reset on confirm, so the choice carries
     * over if this instance is shown again.
     */
    private int type = 1;
    private BaseCommonActivity activity;
    ChooseThemeAdapter themeAdapter;
    private ThemeSelectListener callback;
    private String label;
    /**
     * Set only by the three-argument constructor; when true, onCreate replaces the label title
     * with a fixed title and relabels the confirm view.
     */
    private boolean phoneMode;
    public RecordAddThemeDialog(@NonNull BaseCommonActivity activity, ThemeSelectListener callback) {
        super(activity, R.style.dialogstyle);
        this.activity = activity;
        this.callback = callback;
        this.type = 1;
    }

    public RecordAddThemeDialog(@NonNull BaseCommonActivity activity,boolean phoneMode, ThemeSelectListener callback) {
        super(activity, R.style.dialogstyle);
        this.activity = activity;
        this.callback = callback;
        this.phoneMode = phoneMode;
        this.type = 1;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Runs once per instance, so a theme or label set after the first show never reaches the
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_theme);
        ButterKnife.bind(this);
        getWindow().setGravity(Gravity.CENTER);//可以设置显示的位置
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        themeAdapter = new ChooseThemeAdapter();
        LinearLayoutManager childLayoutManager = new LinearLayoutManager(activity);
        dataRv.setLayoutManager(childLayoutManager);
        dataRv.setAdapter(themeAdapter);
        themeAdapter.setOnItemClickListener(this);
        themeCon.setVisibility(View.GONE);

        themeContentTv.setText("");
        // Example: theme "0" or "" gives an empty field with no clear icon, while theme "A" shows
        // "A" with the clear icon.
        if (TextUtils.isEmpty(theme)||TextUtils.equals("0",theme)){
            clearImg.setVisibility(View.GONE);
        }else {
            themeContentTv.setText(theme);
            clearImg.setVisibility(View.VISIBLE);
        }
        titleTv.setText(label+activity.getString(R.string.information));

        if (phoneMode){
            titleTv.setText("选择主题");
            sureTv.setText("拨打电话");
        }
    }


    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setThemes(List<String> themes) {
        this.themes = themes;
    }

    @OnClick({R.id.theme_content_tv, R.id.clear_img, R.id.sure_tv,R.id.app_type_img,R.id.phone_type_img,R.id.app_type_tv,R.id.phone_type_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.theme_content_tv:
                themeCon.setVisibility(View.VISIBLE);
                // The adapter is given the list on every tap, so the latest setThemes value
                // appears.
                themeAdapter.setNewData(themes);
                break;
            case R.id.clear_img:
                themeContentTv.setText("");
                clearImg.setVisibility(View.GONE);
                break;
            case R.id.sure_tv:
                // The result is whatever text is shown; empty text shows the no-topic toast and
                // leaves the dialog open.
                String content = themeContentTv.getText().toString();
                if (TextUtils.isEmpty(content)){
                    activity.showToast(activity.getString(R.string.no_topic_hint));
                    return;
                }
                callback.onThemeSelected(content,type);
                // Cleared before dismissing so a later show of this instance starts empty, because
                // onCreate will not run again to reset it.
                themeContentTv.setText("");
                dismiss();
                break;
            case R.id.app_type_tv:
            case R.id.app_type_img:
                // Each option case sets both circle icons, so one shows selected and the other
                // normal; an option's text and image share a case.
                type = 1;
                appTypeImg.setImageResource(R.mipmap.icon_circle_selected);
                phoneTypeImg.setImageResource(R.mipmap.icon_circle_normal);
                break;
            case R.id.phone_type_tv:
            case R.id.phone_type_img:
                appTypeImg.setImageResource(R.mipmap.icon_circle_normal);
                phoneTypeImg.setImageResource(R.mipmap.icon_circle_selected);
                type = 2;
                break;
        }
    }

    /**
     * Copies the row's string into the text view, hides the list and shows the clear icon; the
     * listener is only called on confirm.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        String theme = (String) themeAdapter.getItem(position);
        themeContentTv.setText(theme);
        themeCon.setVisibility(View.GONE);
        clearImg.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the non-empty text from the confirm tap and the type, 1 for the app option or 2 for
     * the phone option.
     */
    public interface ThemeSelectListener{
        void onThemeSelected(String theme,int type) ;
    }
}
