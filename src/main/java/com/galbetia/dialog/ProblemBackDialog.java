/*
 * Offers problem feedback actions: uploading logs and, through the bottom button, changing the
 * stored "is_close_shake" preference. The mode given to the constructor decides how the bottom
 * button looks in onCreate and what its click does. The preference is read when the dialog is
 * created and again on each click of that button. Every handled click ends by dismissing the
 * dialog.
 */
package com.galbetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.magic.common.util.PreferenceHelper;
import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;
import com.galbetia.service.UploadLogIntentService;
import com.galbetia.utils.NetworkUtils;
import com.galbetia.utils.ToastUtils;

/**
 * 问题反馈
 */
public class ProblemBackDialog extends Dialog {

    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.close_img)
    ImageView closeImg;
    @BindView(R.id.upload_log_btn)
    StateButton uploadLogBtn;
    @BindView(R.id.bottom_btn)
    StateButton bottomBtn;

    private Context context;
    /**
     * 1：切换摇一摇 ； 2：关闭摇一摇
     */
    private int mode;

    public ProblemBackDialog(@NonNull Context context, int mode) {
        super(context, R.style.dialogstyle);
        this.context = context;
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_problem_back);
        ButterKnife.bind(this);

        // Only mode 1 restyles the bottom button to grey with white text and sets its label; other
        // modes keep the layout's look and text.
        if(mode==1){
            bottomBtn.setNormalBackgroundColor(Color.parseColor("#9FA5B7"));
            bottomBtn.setPressedBackgroundColor(Color.parseColor("#9FA5B7"));

            bottomBtn.setNormalTextColor(Color.parseColor("#ffffff"));
            bottomBtn.setPressedTextColor(Color.parseColor("#ffffff"));

            boolean isOpen = PreferenceHelper.getInstance().getBoolean("is_close_shake");
            // The label names the action the next click takes: with the stored flag false it shows
            // close_shake, and with it true it shows open_shake.
            if(!isOpen) {
                bottomBtn.setText(context.getString(R.string.close_shake));
            } else {
                bottomBtn.setText(context.getString(R.string.open_shake));
            }
        }
    }

    @OnClick({R.id.close_con,R.id.upload_log_btn, R.id.bottom_btn, R.id.close_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_con:
            case R.id.close_img:
                dismiss();
                break;
            case R.id.upload_log_btn:
                // The upload is started before the network check, so the toast only reports the
                // Wi-Fi state and does not wait for the upload.
                UploadLogIntentService.startUpload(context);
                if(NetworkUtils.isWifiConnected(context)) {
                    ToastUtils.showToast(context, context.getString(R.string.upload_success));
                }else {
                    ToastUtils.showToast(context,context.getString(R.string.upload_nowifi));
                }
                dismiss();
                break;
            case R.id.bottom_btn:
                if(mode==1) {
                    //切换摇一摇
                    boolean isOpen = PreferenceHelper.getInstance().getBoolean("is_close_shake");
                    // The label is set to match the flipped value. For example, with the flag
                    // false beforehand, the flag becomes true and the label becomes open_shake, as
                    // onCreate would show it.
                    if(!isOpen){
                        bottomBtn.setText(context.getString(R.string.open_shake));
                    }else {
                        bottomBtn.setText(context.getString(R.string.close_shake));
                    }
                    PreferenceHelper.getInstance().putBoolean("is_close_shake", !isOpen);
                }else if(mode==2){
                    // Mode 2 sets the flag to true whatever it was before; any other mode only
                    // dismisses.
                    PreferenceHelper.getInstance().putBoolean("is_close_shake",true);
                }
                dismiss();
                break;
        }
    }
}
