/*
 * Converts yyyy-MM-dd text to and from second-based timestamps, formats a second count as mm:ss,
 * and runs a countdown that locks a TextView while it ticks. The two formatting methods reuse the
 * static minutes and seconds fields as scratch values, overwriting both on every call. The
 * countdown begins only when the inherited start() is called.
 */
package com.galbetia.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.galbetia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 作用于倒计时
 */
public class CodeCountDownTimer extends CountDownTimer {

	private Context context;
	private static long seconds;
	private static long minutes;
	private static long lastTime;
	private TextView codeView;


	/**
	 * 把日期转为时间戳
	 *
	 * @param date 样式yyyy-MM-dd
	 * @return
	 */
	public static String dateToTimestamp(String date) {
		// Parsing uses the default time zone, so the result is that day's local midnight in whole
		// seconds; unparseable text returns null instead of throwing.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date dateToDate = null;
		try {
			dateToDate = simpleDateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		long time = dateToDate.getTime();
		String _60 = String.valueOf(time / 1000);
		return _60;
	}

	/**
	 * 把时间戳转为日期
	 *
	 * @param time
	 * @return
	 */
	public static String timestampToDate(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Non-numeric text throws NumberFormatException; the seconds are scaled to milliseconds
		// below.
		Long _time = new Long(time);
		long timestamp = _time * 1000;
		String tsStr = format.format(new Date(timestamp));
		return tsStr;
	}

	/**
	 * 获得当前日期 样式yyyy-MM-dd
	 *
	 * @return
	 */
	public static String getCurrentDate() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(new Date());
	}

	public static void showCountdownText(TextView textView, int remainSeconds) {
		// Integer division splits the count, e.g. 125 gives "02:05", and 6000 gives "100:00"
		// because minutes are not capped.
		minutes = remainSeconds / 60;
		seconds = remainSeconds - minutes * 60;

		if (minutes < 10) {
			if (seconds < 10) {
				textView.setText("0" + minutes + ":0" + seconds);
			} else {
				textView.setText("0" + minutes + ":" + seconds);
			}
		} else {
			if (seconds < 10) {
				textView.setText(minutes + ":0" + seconds);
			} else {
				textView.setText(minutes + ":" + seconds);
			}
		}
	}

	public static String formatMinutesSeconds(int remainSeconds) {
		minutes = remainSeconds / 60;
		seconds = remainSeconds - minutes * 60;

		if (minutes < 10) {
			return (seconds < 10) ? "0" + minutes + ":0" + seconds : "0" + minutes + ":" + seconds;
		} else {
			return seconds < 10 ? minutes + ":0" + seconds : minutes + ":" + seconds;
		}
	}

	public CodeCountDownTimer(TextView codeView, long millisInFuture, Context context) {
		super(millisInFuture, 1000);
		this.codeView = codeView;
		this.context = context;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		codeView.setBackgroundResource(R.drawable.gray_bg);
		codeView.setClickable(false);
		// Remaining time is truncated to whole seconds, e.g. 59800 ms shows 59 before the string
		// resource.
		codeView.setText(millisUntilFinished / 1000 + context.getString(R.string.loginEnr_codeIng));
	}

	@Override
	public void onFinish() {
		// Makes the view clickable again after onTick disabled it.
		codeView.setText(context.getString(R.string.loginEnr_codeAgain));
		codeView.setClickable(true);
		codeView.setBackgroundResource(R.drawable.yellow_click);
	}
}
