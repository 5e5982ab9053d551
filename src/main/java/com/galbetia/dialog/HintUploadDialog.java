/*
 * Asks the user to upload one task's recordings and opens the upload screen when there are files
 * to send. The activity and fileName come from the constructor. onCreate blocks cancelling by an
 * outside touch and applies the language background and the optional content text. On the upload
 * button, the task's folder under the external "record" directory is checked. Then either
 * UploadAudioActivity starts and the calling activity finishes, or a no-file toast is shown.
 */
package com.galbetia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;
import com.galbetia.activity.upload.UploadAudioActivity;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.utils.PreferenceUtils;

import java.io.File;
import java.util.Locale;

/**
 * 任务提示上传对话框
 */
public class HintUploadDialog extends Dialog {

    /**
     * Name of the task's subfolder under the external "record" directory, and also the value
     * passed to the upload screen.
     */
    private String fileName;
    /**
     * Null when the two-argument constructor is used; showContent then keeps the text from the
     * layout.
     */
    private String content;
    BaseCommonActivity activity;

    @BindView(R.id.update_btn)
    StateButton updateBtn;
    @BindView(R.id.top_con)
    ConstraintLayout topCon;
    @BindView(R.id.close_img)
    ImageView closeImg;
    @BindView(R.id.content_tv)
    TextView contentTv;

    public HintUploadDialog(@NonNull BaseCommonActivity activity, String fileName) {
        super(activity, R.style.dialogstyle);
        this.activity = activity;
        this.fileName = fileName;
    }

    public HintUploadDialog(@NonNull BaseCommonActivity activity, String fileName, String content) {
        super(activity, R.style.dialogstyle);
        this.activity = activity;
        this.fileName = fileName;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint_upload);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        showContent();
    }

    private void showContent() {
        Locale locale = PreferenceUtils.getLanguage(activity);
        // The match is on the whole locale string, so only a locale printed as "en" switches the
        // background; "en_US" keeps the default one.
        if (locale!=null&&TextUtils.equals(locale.toString(),"en")) {
            topCon.setBackgroundResource(R.mipmap.bg_hint_upload_en);
        }
        if(!TextUtils.isEmpty(content)){
            contentTv.setText(content);
        }
    }

    @OnClick({R.id.update_btn, R.id.close_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.update_btn:
                // The dialog closes before the check, so it is gone whether the upload screen
                // opens or the toast shows.
                dismiss();
                File file = new File(activity.getExternalFilesDir("record") + "/" + fileName + "/");
                if (file.exists() && file.isDirectory()) {
                    String[] fileList = file.list();
                    // A folder with at least one entry counts as having files; the entries
                    // themselves are not inspected.
                    if (fileList.length > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("fileName", fileName);
                        activity.startActivity2(UploadAudioActivity.class, bundle);
                        // Finishing the calling activity leaves the upload screen in its place.
                        activity.finish();
                    } else {
                        activity.showToast(activity.getString(R.string.task_noFile));
                    }
                } else {
                    activity.showToast(activity.getString(R.string.task_noFile));
                }
                break;
            case R.id.close_img:
                dismiss();
                break;
        }
    }
}
