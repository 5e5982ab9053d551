/*
 * Shows a centered, full-width message dialog with a cancel and a confirm button. The message and
 * button text are set through setters before the dialog is shown, and onCreate applies them once.
 * Cancel only closes the dialog. Confirm hands control to a BasicHintConfirmListener and then
 * closes it. Clicks reach onViewClicked through BasicHintDialog_ViewBinding.
 */
package com.galbetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galbetia.R;

/**
 * 提示框
 */
public class BasicHintDialog extends Dialog {

    @BindView(R.id.hint_msg_tv)
    TextView hintMsgTv;
    @BindView(R.id.sure_tv)
    TextView sureTv;

    /**
     * Read only in onCreate, which runs on the first show, so changing it afterwards does not
     * update the visible text.
     */
    private String message;
    /**
     * Left null or empty, the confirm button keeps the text from the layout.
     */
    private String sureText;

    private BasicHintConfirmListener confirmListener;

    public void setMessage(String message){
        this.message = message;
    }


    public String getSureText() {
        return sureText;
    }

    public void setSureText(String sureText) {
        this.sureText = sureText;
    }

    public void setConfirmListener(BasicHintConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public BasicHintDialog(@NonNull Context context) {
        super(context, R.style.dialogstyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_basic_hint);
        ButterKnife.bind(this);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.dialog_animation);
        // Width fills the screen while height wraps the content, so a long message makes the
        // dialog taller.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintMsgTv.setText(message);
        if(!TextUtils.isEmpty(sureText)){
            sureTv.setText(sureText);
        }
    }

    @OnClick({R.id.cancle_tv, R.id.sure_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancle_tv:
                dismiss();
                break;
            case R.id.sure_tv:
                // With a listener set, the listener is told first and the dialog is then
                // dismissed.
                if(confirmListener != null) {
                    confirmListener.onConfirm();
                    dismiss();
                }
                break;
        }
    }

    public interface BasicHintConfirmListener {
        void onConfirm();
    }
}
