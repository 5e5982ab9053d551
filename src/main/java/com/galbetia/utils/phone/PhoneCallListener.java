/*
 * Forwards only the ringing call state to a CallStateCallback; other states go only to the
 * superclass.
 */
package com.galbetia.utils.phone;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 来电监听：电话响铃时回调 onRinging
 */
public class PhoneCallListener extends PhoneStateListener {
    private CallStateCallback listener;

    public interface CallStateCallback {
        void onRinging();
    }

    public void setListener(CallStateCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        // Without a callback, ringing is dropped. The incoming number is never forwarded.
        if (state == TelephonyManager.CALL_STATE_RINGING && listener != null) {
            listener.onRinging();
        }
    }
}
