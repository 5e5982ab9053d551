/*
 * Dialog that presents a project matched from a clipboard keyword and lets the user open its
 * detail page. onCreate binds the views and, when a ProjectItemResult was given, fills name, type
 * icon, personal or team badge, remaining task count and participant count, rewriting two fields
 * of the item itself with localized labels. The look-detail button sends the user to login when no
 * user_id is stored, otherwise posts the project's token through ApiService.addToken and, on
 * success, clears the keyword from the clipboard and opens ProjectDetailNewActivity with the item.
 */
package com.galbetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.magic.common.net.NetException;
import com.magic.common.util.PreferenceHelper;
import com.magic.common.util.TextStyleUtils;
import com.galbetia.R;
import com.galbetia.activity.login.LoginActivity;
import com.galbetia.activity.projectdetail.ProjectDetailNewActivity;
import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.network.ApiClient;
import com.galbetia.network.ApiService;
import com.galbetia.service.CheckClipBoardService;
import com.galbetia.utils.ClipboardUtils;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.TreeMap;

/**
 * 暗语匹配到项目弹框
 */
public class TaskCommandDialog extends Dialog {
    @BindView(R.id.project_name_tv)
    TextView projectNameTv;
    @BindView(R.id.voice_type_img)
    ImageView voiceTypeImg;
    @BindView(R.id.group_type_tv)
    TextView groupTypeTv;
    @BindView(R.id.task_num_tv)
    TextView taskNumTv;
    @BindView(R.id.project_time_tv)
    TextView projectTimeTv;
    @BindView(R.id.look_detail)
    TextView lookDetail;
    @BindView(R.id.group_type_con)
    ConstraintLayout groupTypeCon;
    /**
     * Taken from the ApiClient singleton when the dialog is constructed.
     */
    protected ApiService apiService = ApiClient.getInstance().getApiService();
    private ProjectItemResult projectItem;
    /**
     * Kept for starting activities and reading strings; the network callbacks use it after the
     * dialog has been dismissed.
     */
    private Context context;

    public TaskCommandDialog(@NonNull Context context, ProjectItemResult projectItem) {
        super(context, R.style.dialogstyle);
        this.projectItem = projectItem;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_task_command);
        ButterKnife.bind(this);
        // Taps outside the window no longer dismiss it.
        setCanceledOnTouchOutside(false);
        showProjectInfo();
    }

    private void showProjectInfo() {
        if (projectItem != null) {
            projectNameTv.setText(projectItem.getProject_name());
            // The string switch needs a non-null type; codes not listed leave the icon from the
            // layout.
            switch (projectItem.getType()) {
                case "11":
                    voiceTypeImg.setImageResource(R.mipmap.icon_short);
                    break;
                case "32":
                    voiceTypeImg.setImageResource(R.mipmap.icon_long);
                    break;
                case "33":
                    voiceTypeImg.setImageResource(R.mipmap.icon_record_conversation);
                    break;
                case "31":
                    voiceTypeImg.setImageResource(R.drawable.item_text);
                    break;
                case "21":
                    voiceTypeImg.setImageResource(R.mipmap.icon_short);
                    break;
                case "13":
                    voiceTypeImg.setImageResource(R.drawable.item_imgtag);
                    break;
                case "22":
                    voiceTypeImg.setImageResource(R.drawable.item_img);
                    break;
            }
            // Only Is_group "2" shows the personal label; tokenFlag then picks the lock drawable
            // variant and, when set, a red border and red text.
            boolean tokenFlag = TextUtils.equals("2", projectItem.getIs_token());
            if (TextUtils.equals("2", projectItem.getIs_group())) {
                if (!tokenFlag) {
                    groupTypeTv.setText(context.getText(R.string.item_personal));
                    TextStyleUtils.setDrawable(groupTypeTv, R.mipmap.icon_lock, -1);
                } else {
                    groupTypeTv.setText(context.getText(R.string.item_personal));
                    TextStyleUtils.setDrawable(groupTypeTv, R.mipmap.icon_lock, 1);
                    groupTypeCon.setBackgroundResource(R.drawable.bg_border_red);
                    groupTypeTv.setTextColor(Color.parseColor("#E43451"));
                }
            } else {
                groupTypeTv.setText(context.getText(R.string.item_team));
                TextStyleUtils.setDrawable(groupTypeTv, R.mipmap.icon_lock, -1);
            }
            Locale curLocal = PreferenceUtils.getLanguage(context);
            // The unprefixed value is kept because the no-task comparisons below must see the text
            // as it was before the label was added.
            String rawSurplus = projectItem.getSurplus_number();
            // These setters change the shared item, so the object later passed to the detail
            // screen carries the labelled strings, and running this method twice would add the
            // labels twice.
            projectItem.setSurplus_number(context.getText(R.string.item_remain) + projectItem.getSurplus_number() + context.getText(R.string.item_task));
            projectItem.setParticipate_number(context.getText(R.string.item_people) + projectItem.getParticipate_number());
            //剩余任务 字符串中显示
            if (curLocal != null && curLocal.toString().equals("en")) {
                //长度固定
                if (TextUtils.equals("No task", rawSurplus)) {
                    taskNumTv.setText(rawSurplus);
                } else {
                    TextStyleUtils.setTwoColorText(taskNumTv, projectItem.getSurplus_number(), 9, "#999999", "#5D81FC");
                }
                // The length test runs on the labelled string, so the label text counts toward the
                // four characters.
                if(!TextUtils.isEmpty(projectItem.getParticipate_number()) && projectItem.getParticipate_number().length() > 4){
                    TextStyleUtils.setTwoColorText(projectTimeTv, projectItem.getParticipate_number(), 5, "#999999", "#5D81FC");
                }else{
                    projectTimeTv.setText(projectItem.getParticipate_number());
                }
            } else {
                // Same no-task check as the English branch, against the Chinese no-task text.
                if (TextUtils.equals("该项目暂无任务", rawSurplus)) {
                    taskNumTv.setText(rawSurplus);
                } else {
                    TextStyleUtils.setTwoColorText(taskNumTv, projectItem.getSurplus_number(), 2, "#999999", "#5D81FC");
                }
                if(!TextUtils.isEmpty(projectItem.getParticipate_number()) && projectItem.getParticipate_number().length() > 4){
                    TextStyleUtils.setTwoColorText(projectTimeTv, projectItem.getParticipate_number(), 5, "#999999", "#5D81FC");
                }else{
                    projectTimeTv.setText(projectItem.getParticipate_number());
                }
            }
        }
    }

    @OnClick({R.id.look_detail, R.id.close_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.look_detail:
                // The request is started before dismiss, and its callbacks still run afterwards
                // through the stored context.
                openProjectDetail();
                dismiss();
                break;
            case R.id.close_img:
                dismiss();
                break;
        }
    }

    private void openProjectDetail() {
        // An empty or missing user_id means not logged in, so the user goes to LoginActivity and
        // no request is made.
        String userId = PreferenceHelper.getInstance().getString("user_id");
        if (TextUtils.isEmpty(userId)) {
            //未登录
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        } else {
            // TreeMap keeps the request parameters sorted by key.
            TreeMap<String, String> token = new TreeMap<>();
            token.put("user_id", userId);
            token.put("token", ParamUtils.encodeToken(projectItem.getToken()));
            // The request runs on the io scheduler and its callbacks on the main thread, where
            // starting activities and showing toasts is allowed.
            apiService.addToken(token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object value) {
                            //删除剪切板中的口令
                            String curContent = ClipboardUtils.getClipboardText();
                            // The clipboard is cleared only when its current text is one of the
                            // keywords CheckClipBoardService recorded; any exception from clearing
                            // is swallowed so navigation still happens.
                            if (CheckClipBoardService.searchedKeywords != null && CheckClipBoardService.searchedKeywords.contains(curContent)) {
                                try {
                                    ClipboardUtils.clearClipboard();
                                } catch (Exception e) {
                                }
                            }
                            Intent intent = new Intent(context, ProjectDetailNewActivity.class);
                            intent.putExtra("item", projectItem);
                            intent.putExtra("fromCommand", true);
                            context.startActivity(intent);

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only NetException errors show their message; other failures end
                            // silently with the dialog already closed.
                            if (e instanceof NetException) {
                                NetException netException = (NetException) e;
                                ToastUtils.showToast(context, netException.getErrorMsg());
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }


}
