/*
 * Dialog for drawing a signature on a LinePathView and saving it as a PNG named after signName in
 * the app's external signImg directory. Clear wipes the drawing, cancel closes the dialog, and
 * save hands the written file's path to the OnSignSaveListener before closing.
 */
package com.galbetia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galbetia.R;
import com.galbetia.utils.ToastUtils;
import com.galbetia.widget.LinePathView;

import java.io.IOException;

public class SignDialog extends Dialog {
    @BindView(R.id.line_path_view)
    LinePathView linePathView;
    private String signName;
    private OnSignSaveListener callback;

    public SignDialog(@NonNull Context context, String signName, OnSignSaveListener callback) {
        super(context, R.style.dialogstyle);
        this.signName = signName;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign);
        ButterKnife.bind(this);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.dialog_animation);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linePathView.setBackColor(Color.WHITE);
    }

    @OnClick({R.id.clear_btn, R.id.cancle_btn, R.id.save_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clear_btn:
                linePathView.clear();
                break;
            case R.id.cancle_btn:
                dismiss();
                break;
            case R.id.save_btn:
                // Without a listener the save button does nothing, not even the empty-drawing
                // check.
                if (callback != null) {
                    // An untouched canvas shows the add-signature hint and leaves the dialog open.
                    if (!linePathView.getTouched()) {
                        ToastUtils.showToast(getContext(), getContext().getString(R.string.add_sign_hint));
                        break;
                    }
                    // For signName "u1" this gives <external files>/signImg/u1.png.
                    String cachePath = getContext().getExternalFilesDir("signImg").getAbsolutePath() + "/" + signName + ".png";
                    try {
                        linePathView.saveToFile(cachePath);
                        // The listener runs only after saveToFile returns without an IOException;
                        // on failure the dialog stays open with a retry toast.
                        callback.onSaved(cachePath);
                        dismiss();
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(getContext(), "签名存储失败，请重试");
                    }
                }
                break;
        }
    }

    /**
     * Receives the absolute path of the PNG just written.
     */
    public interface OnSignSaveListener {
        void onSaved(String path);
    }

}
