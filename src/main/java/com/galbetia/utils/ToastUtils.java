/*
 * One Toast is shared by all callers, created on the application context and centred on the first
 * call; later calls only replace its text and show it again.
 */
package com.galbetia.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 返回Toast提示，只会显示新的Toast
 */
public class ToastUtils {
	private static Toast toast = null;
	private static Object emptyLock = "";

	public static void showToast(Context context, String text) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), null,
					Toast.LENGTH_SHORT);
			toast.setText(text);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			toast.setText(text);
			toast.show();
		}
	}

}
