/*
 * Shows recording hints built from string resources, with one confirm button that closes the
 * dialog. The flag and number come from the constructor. onCreate blocks cancelling by an outside
 * touch, and showContent joins the hint lines into one text.
 */
package com.galbetia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galbetia.R;
import com.galbetia.mvp.BaseCommonActivity;

/**
 * 录音提示框
 */
public class RecordAcHintDialog extends Dialog {

    @BindView(R.id.content_tv)
    TextView contentTv;
    @BindView(R.id.ensure_tv)
    TextView ensureTv;
    @BindView(R.id.red_hint_tv)
    TextView redHintTv;

    /**
     * 为 "1" 时显示红色提示和第二条提示
     */
    private String flag;
    private String number;
    private BaseCommonActivity activity;

    public RecordAcHintDialog(@NonNull BaseCommonActivity activity, String flag, String number) {
        super(activity, R.style.dialogstyle);
        this.activity = activity;
        this.flag = flag;
        this.number = number;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint_record_ac);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        showContent();
    }

    private void showContent() {
        String content;
        // The number is turned into text and passed as the first hint's format argument.
        String hint1 = activity.getString(R.string.record_ac_hint_1, "" + number);
        // With flag "1", the red hint is shown and the text has three lines: hint1, then
        // record_ac_hint_2, then " 3 、" followed by time_hint. Any other flag, null included,
        // gives two lines ending in "2 、" plus time_hint and leaves the red hint as the layout
        // sets it.
        if (TextUtils.equals("1", flag)) {
            redHintTv.setVisibility(View.VISIBLE);
            String hint2 = activity.getString(R.string.record_ac_hint_2);
            String hint3 = activity.getString(R.string.time_hint);
            String rn = "\n";
            content = hint1 + rn + hint2 + rn + " 3 、" +hint3;
        } else {
            String hint3 = activity.getString(R.string.time_hint);
            String rn = "\n";
            content = hint1 + rn + "2 、" + hint3;
        }
        contentTv.setText(content);
    }

    @OnClick(R.id.ensure_tv)
    public void onViewClicked() {
        dismiss();
    }
}
