/*
 * Inflates the call layout into itself and moves it through state methods: setCallData or
 * showConnecting, onChannelJoined, startConversation once both sides are in, and onChannelLeft at
 * the end. Each state picks which of hangup, accept/refuse and recall are shown through
 * showButtons. Timing runs on the view's own message queue: tick re-posts itself every second
 * until the maximum. tick is removed on restart, on channel leave and on detach. All clicks go
 * through one onClick, which forwards to the ButtonClickListener by view id.
 */
package com.galbetia.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbetia.R;
import com.galbetia.bean.newbean.CallDataContent;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.utils.CodeCountDownTimer;
import com.galbetia.utils.NumberUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 通话界面：对方号码、主题、通话状态、通话计时、网络质量，以及挂断/接听/拒绝/重拨/扬声器按钮。
 * 计时到最短时长时发送事件 21，到最长时长时发送事件 22 并停止计时。
 * setNetQC 和 onChannelLeft 会在声网回调线程里被调用，所以都切到主线程再改界面。
 */
public class ConversationView extends LinearLayout implements View.OnClickListener {

    public interface ButtonClickListener {
        void onBackClick();

        void onHangupClick();

        void onRecallClick();

        void onRefuseClick();

        void onAcceptClick();

        /**
         * 点击扬声器
         */
        void showLoading2();
    }

    private TextView accountTv;
    private TextView themeTv;
    private TextView stateTv;
    private TextView durationTv;
    private TextView hintTv;
    private TextView lengthTv;
    private TextView netTv;
    private ImageView speakerImg;
    private TextView hangupTv;
    private TextView acceptTv;
    private TextView refuseTv;
    private TextView recallTv;

    /**
     * Null until set; clicks before then do nothing.
     */
    private ButtonClickListener listener;
    /**
     * Counts ticks since startConversation. minSeconds and maxSeconds come from its text arguments
     * and are 0 when unparsable.
     */
    private int elapsedSeconds;
    private int minSeconds;
    private int maxSeconds;

    /**
     * Runs on the UI thread through postDelayed. With min 60 and max 300, event 21 is posted on
     * the 60th tick and event 22 on the 300th, after which no tick is posted. A max of 0 ends the
     * timer on the first tick.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsedSeconds++;
            durationTv.setText(CodeCountDownTimer.formatMinutesSeconds(elapsedSeconds));
            // Equality means event 21 is posted once. A min of 0 never matches, since the first
            // tick makes the count 1.
            if (elapsedSeconds == minSeconds) {
                //达到最短通话时长
                EventBus.getDefault().post(new EventBusBean(21));
            }
            if (elapsedSeconds >= maxSeconds) {
                //达到最长通话时长
                EventBus.getDefault().post(new EventBusBean(22));
            } else {
                postDelayed(this, 1000);
            }
        }
    };

    public ConversationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_conversation, this);
        accountTv = findViewById(R.id.conv_account_tv);
        themeTv = findViewById(R.id.conv_theme_tv);
        stateTv = findViewById(R.id.conv_state_tv);
        durationTv = findViewById(R.id.conv_duration_tv);
        hintTv = findViewById(R.id.conv_hint_tv);
        lengthTv = findViewById(R.id.conv_length_tv);
        netTv = findViewById(R.id.conv_net_tv);
        speakerImg = findViewById(R.id.conv_speaker_img);
        hangupTv = findViewById(R.id.conv_hangup_tv);
        acceptTv = findViewById(R.id.conv_accept_tv);
        refuseTv = findViewById(R.id.conv_refuse_tv);
        recallTv = findViewById(R.id.conv_recall_tv);
        findViewById(R.id.conv_back_tv).setOnClickListener(this);
        speakerImg.setOnClickListener(this);
        hangupTv.setOnClickListener(this);
        acceptTv.setOnClickListener(this);
        refuseTv.setOnClickListener(this);
        recallTv.setOnClickListener(this);
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * 被叫显示主叫号码和接听/拒绝，主叫显示被叫号码和挂断
     */
    public void setCallData(CallDataContent callData, boolean isCallIn) {
        String number = isCallIn ? callData.getOwnerMobile() : callData.getDialMobile();
        accountTv.setText(getContext().getString(R.string.call_number) + number);
        themeTv.setText(callData.getTheme());
        stateTv.setText(getContext().getString(isCallIn ? R.string.ring_ing : R.string.calling));
        showButtons(!isCallIn, isCallIn, false);
    }

    /**
     * 呼叫发出前的连接状态
     */
    public void showConnecting() {
        stateTv.setText("正在连接…");
        showButtons(true, false, false);
    }

    /**
     * 自己已加入频道，等待对方加入
     */
    public void onChannelJoined() {
        stateTv.setText("等待对方加入…");
        showButtons(true, false, false);
    }

    /**
     * 双方都在频道里，开始计时。min、max 为秒数；lengthTime 为已录制时长（秒）；callType 不影响显示。
     */
    public void startConversation(CharSequence hint, String callType, String min, String max, String lengthTime) {
        // Parsed with NumberUtils, so null or non-numeric text gives 0 and "90.5" gives 90.
        minSeconds = NumberUtils.parseInt(min);
        maxSeconds = NumberUtils.parseInt(max);
        elapsedSeconds = 0;
        stateTv.setText(getContext().getString(R.string.called_duration));
        durationTv.setText(CodeCountDownTimer.formatMinutesSeconds(0));
        hintTv.setText(hint);
        // lengthTime only sets this fixed label; it is not added to the running count.
        lengthTv.setText(getContext().getString(R.string.recorded) + CodeCountDownTimer.formatMinutesSeconds(NumberUtils.parseInt(lengthTime)));
        speakerImg.setVisibility(VISIBLE);
        showButtons(true, false, false);
        // Removing first makes a repeated call restart the count instead of running two ticks,
        // which would count two seconds per second.
        removeCallbacks(tick);
        postDelayed(tick, 1000);
    }

    public void onChannelLeft() {
        // The end state shows only recall and hides the speaker button.
        post(new Runnable() {
            @Override
            public void run() {
                removeCallbacks(tick);
                stateTv.setText("通话已结束");
                speakerImg.setVisibility(GONE);
                showButtons(false, false, true);
            }
        });
    }

    /**
     * 本地上行网络质量：2 及以下良好，3～4 较差，大于 4 极差
     */
    public void setNetQC(final int quality) {
        post(new Runnable() {
            @Override
            public void run() {
                // Quality 3 or 4 shows net_poor, and 5 or more shows net_very_poor; 0 and any
                // negative value count as good.
                if (quality <= 2) {
                    netTv.setText(getContext().getString(R.string.net_good));
                    netTv.setTextColor(Color.parseColor("#5D81FC"));
                } else if (quality <= 4) {
                    netTv.setText(getContext().getString(R.string.net_poor));
                    netTv.setTextColor(Color.parseColor("#6A6A6A"));
                } else {
                    netTv.setText(getContext().getString(R.string.net_very_poor));
                    netTv.setTextColor(Color.parseColor("#FD3C39"));
                }
            }
        });
    }

    /**
     * true 为听筒模式，false 为扬声器模式
     */
    public void setSpeakerOff(boolean speakerOff) {
        speakerImg.setImageResource(speakerOff ? R.mipmap.icon_tingtong : R.mipmap.icon_speaker);
    }

    /**
     * Accept and refuse share one visibility, and the back button is never hidden here.
     */
    private void showButtons(boolean hangup, boolean answer, boolean recall) {
        hangupTv.setVisibility(hangup ? VISIBLE : GONE);
        acceptTv.setVisibility(answer ? VISIBLE : GONE);
        refuseTv.setVisibility(answer ? VISIBLE : GONE);
        recallTv.setVisibility(recall ? VISIBLE : GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the tick so a detached view does not keep posting events 21 and 22.
        removeCallbacks(tick);
    }

    @Override
    public void onClick(View v) {
        // With no listener, every click, including back, is ignored.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.conv_back_tv:
                listener.onBackClick();
                break;
            case R.id.conv_speaker_img:
                // The icon does not change here; it changes only when the caller calls
                // setSpeakerOff.
                listener.showLoading2();
                break;
            case R.id.conv_hangup_tv:
                listener.onHangupClick();
                break;
            case R.id.conv_accept_tv:
                listener.onAcceptClick();
                break;
            case R.id.conv_refuse_tv:
                listener.onRefuseClick();
                break;
            case R.id.conv_recall_tv:
                listener.onRecallClick();
                break;
            default:
                break;
        }
    }
}
