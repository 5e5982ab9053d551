/*
 * Measures the pixel width of a TextView's text and reads the screen width.
 */
package com.galbetia.utils;

import android.content.Context;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 负责view
 */
public class ViewUtils {
	public static float measureText2(TextView view){
		TextPaint paint = view.getPaint();
		float width = paint.measureText(view.getText().toString());
		return width;
	}


	/**
	 * 获取TextView宽度
	 * @param textview
	 * @param size
	 * @return
	 */
	public static float measureTextWithSize(TextView textview, float size){
		// The paint is copied so that changing its size leaves the view's own paint untouched;
		// size is in pixels.
		TextPaint paint = new TextPaint(textview.getPaint());
		paint.setTextSize(size);
		float width = paint.measureText(textview.getText().toString());
		return width;
	}

	/**
	 * 获取屏幕宽度
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		// Reports the default display's width in pixels, which changes when the device rotates.
		return displayMetrics.widthPixels;
	}
}
