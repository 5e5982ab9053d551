/*
 * Uses the dialog_add_theme layout to let the user pick a ConversationThemeResult.ThemeBean from a
 * list and pass it to a ConversationThemeSelectListener. The caller supplies the list with
 * setThemes and an optional starting selection with setTheme before the first show. The selection
 * lives in the theme field, which row clicks set, the clear icon resets and confirm reads, while
 * the text view only mirrors it. When an items list is given, a row is refused if a group entity
 * in it has the same theme id and already holds at least the theme's audio_num entries.
 */
package com.galbetia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galbetia.R;
import com.galbetia.adapter.ChooseConversationThemeAdapter;
import com.galbetia.bean.newbean.ConversationListData;
import com.galbetia.bean.newbean.ConversationThemeResult;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.utils.NumberUtils;

import java.util.List;

/**
 * 同句主题选择弹窗
 */
public class RecordConversationAddThemeDialog extends Dialog implements BaseQuickAdapter.OnItemClickListener {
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
    private List<ConversationThemeResult.ThemeBean> themes;
    /**
     * Reported on confirm; set by setTheme or an allowed row click, and set to null by the clear
     * icon and after confirming.
     */
    private ConversationThemeResult.ThemeBean theme;
    private int type = 1;
    private BaseCommonActivity activity;
    private ChooseConversationThemeAdapter themeAdapter;
    private ConversationThemeSelectListener callback;
    private String label;
    /**
     * When true, onCreate swaps in the choose-theme title and the make-call label for the confirm
     * view.
     */
    private boolean phoneMode;
    /**
     * Only read in onItemClick for the per-theme limit; it stays null with the first two
     * constructors, which turns that check off.
     */
    private List<MultiItemEntity> items;

    public RecordConversationAddThemeDialog(@NonNull BaseCommonActivity activity, ConversationThemeSelectListener callback) {
        super(activity, R.style.dialogstyle);
        this.activity = activity;
        this.callback = callback;
        this.type = 1;
    }

    public RecordConversationAddThemeDialog(@NonNull BaseCommonActivity activity, boolean phoneMode, ConversationThemeSelectListener callback) {
        super(activity, R.style.dialogstyle);
        this.activity = activity;
        this.callback = callback;
        this.phoneMode = phoneMode;
        this.type = 1;
    }

    /**
     * Only this constructor supplies items, so only its instances enforce the per-theme limit.
     */
    public RecordConversationAddThemeDialog(List<MultiItemEntity> items, @NonNull BaseCommonActivity activity, boolean phoneMode, ConversationThemeSelectListener callback) {
        super(activity, R.style.dialogstyle);
        this.activity = activity;
        this.callback = callback;
        this.items = items;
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
     * Runs once per instance, so the theme set before the first show decides the starting text and
     * whether the clear icon shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_theme);
        ButterKnife.bind(this);
        getWindow().setGravity(Gravity.CENTER);//可以设置显示的位置
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        themeAdapter = new ChooseConversationThemeAdapter();
        LinearLayoutManager childLayoutManager = new LinearLayoutManager(activity);
        dataRv.setLayoutManager(childLayoutManager);
        dataRv.setAdapter(themeAdapter);
        themeAdapter.setOnItemClickListener(this);
        themeCon.setVisibility(View.GONE);

        themeContentTv.setText("");
        // A non-null theme shows its getTheme() text with the clear icon; null leaves the field
        // empty and the icon hidden.
        if (theme != null) {
            themeContentTv.setText(theme.getTheme());
            clearImg.setVisibility(View.VISIBLE);
        } else {
            clearImg.setVisibility(View.GONE);
        }


        if (phoneMode) {
            titleTv.setText(activity.getString(R.string.choose_theme_hint));
            sureTv.setText(activity.getString(R.string.make_call));
        }
    }


    public void setTheme(ConversationThemeResult.ThemeBean theme) {
        this.theme = theme;
    }

    public void setThemes(List<ConversationThemeResult.ThemeBean> themes) {
        this.themes = themes;
    }

    @OnClick({R.id.theme_content_tv, R.id.clear_img, R.id.sure_tv, R.id.app_type_img, R.id.phone_type_img, R.id.app_type_tv, R.id.phone_type_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.theme_content_tv:
                themeCon.setVisibility(View.VISIBLE);
                // Reloaded on every tap, so the latest setThemes list is shown.
                themeAdapter.setNewData(themes);
                break;
            case R.id.clear_img:
                // Field and text are cleared together, so confirming right after shows the
                // no-topic toast.
                theme = null;
                themeContentTv.setText("");
                clearImg.setVisibility(View.GONE);
                break;
            case R.id.sure_tv:
                // Confirm tests the field, not the text; with no selection a toast shows and the
                // dialog stays open.
                if (theme == null) {//未选取主题
                    activity.showToast(activity.getString(R.string.no_topic_hint));
                    return;
                } else {
                    callback.onThemeSelected(theme);
                }
                // Both the text and the theme field are reset after dismissal.
                theme = null;
                themeContentTv.setText("");
                dismiss();
                break;
            case R.id.app_type_tv:
            case R.id.app_type_img:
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

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter is filled only from themes, so each row casts to ThemeBean.
        ConversationThemeResult.ThemeBean selected = (ConversationThemeResult.ThemeBean) themeAdapter.getItem(position);

        // a theme whose group already holds enough recordings cannot be chosen again
        if (items != null) {
                // Entries of item type 0 are cast to GroupEntity and compared with the tapped
                // theme. A group matches when its themeId equals NumberUtils.toInt of the theme's
                // id, and it blocks the theme when its list size is at least NumberUtils.toInt of
                // audio_num. Example: a matching group with 3 entries blocks a theme whose
                // audio_num converts to 3, but not one that converts to 4.
                for (MultiItemEntity entity : items) {
                    if (entity.getItemType() == 0) {
                        ConversationListData.GroupEntity groupEntity = (ConversationListData.GroupEntity) entity;
                        if (groupEntity != null) {
                            // A null or empty list is skipped, so a group with no entries never
                            // blocks a theme, even one whose audio_num converts to 0.
                            if (groupEntity.getList() != null && !groupEntity.getList().isEmpty()) {
                                if (groupEntity.getThemeId() == NumberUtils.toInt(selected.getId())) {
                                    if (groupEntity.getList().size() >= NumberUtils.toInt(selected.getAudio_num())) {
                                        // Returning here leaves the earlier selection and text as
                                        // they were and keeps the list open.
                                        activity.showToast(activity.getString(R.string.theme_num));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
        }
        // Only an allowed row becomes the selection; the list closes and the clear icon appears,
        // but the listener waits for confirm.
        theme = selected;
        themeContentTv.setText(theme.getTheme());
        themeCon.setVisibility(View.GONE);
        clearImg.setVisibility(View.VISIBLE);
    }

    /**
     * Called only from confirm, and only with a non-null ThemeBean.
     */
    public interface ConversationThemeSelectListener {
        void onThemeSelected(ConversationThemeResult.ThemeBean theme);
    }
}
