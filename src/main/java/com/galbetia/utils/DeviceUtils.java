/*
 * Static helpers that read device build properties and telephony state. getDeviceInfo and the
 * brand, model and display getters read Build fields, getDeviceId walks a chain of identifiers and
 * falls back to fixed strings, and isInCall reads the call state.
 */
package com.galbetia.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtils {
	
	
	/**
	 * 获得设备硬件信息
	 */
	public static  String  getDeviceInfo() {
		// Builds one labelled, newline-separated text; the labels are Chinese display strings.
		String _info="";
		_info+="产品名称："+Build.PRODUCT;
		_info+="\nCPU型号:"+Build.HARDWARE;
		_info+="\nCPU类型1:"+Build.CPU_ABI;
		_info+="\nCPU类型2:"+Build.CPU_ABI2; 
		_info+="\n标签:"+Build.TAGS;
		_info+="\n手机型号:"+Build.MODEL;
		_info+="\nSDK版本:"+Build.VERSION.SDK;
		_info+="\nSDK版本号:"+Build.VERSION.SDK_INT;
		_info+="\n系统版本:"+Build.VERSION.RELEASE;
		_info+="\n设备安卓版本:"+Build.VERSION.RELEASE;
		_info+="\n设备驱动:"+Build.DEVICE;
		_info+="\n显示:"+Build.DISPLAY;
		_info+="\n品牌:"+Build.BRAND;
		_info+="\n主板:"+Build.BOARD;
		_info+="\n标识:"+Build.FINGERPRINT;
		_info+="\nID:"+Build.ID;
		_info+="\n制造商:"+Build.MANUFACTURER;
		_info+="\n用户组:"+Build.USER;
		_info+="\n序列号:"+Build.SERIAL;
		return _info;
	}
	/**
	 * 获取手机品牌和型号
	 * 
	 * @return 品牌加型号
	 */
	public static String getBrandAndModel() {
		// No separator is added, e.g. brand X and model Y give "XY".
		return Build.BRAND  + Build.MODEL;
	}

	/**
	 * 获取系统构建显示号
	 * 
	 * @return Build.DISPLAY
	 */
	public static String getBuildDisplay() {
		return Build.DISPLAY;
	}
	
	
	
	
	@SuppressLint({ "HardwareIds", "MissingPermission" })
	public static final String getDeviceId(Activity context) {

		   String ret = "";

		   try {

		    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		    assert tm != null;

		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

		     ret = tm.getDeviceId();

		    } else {

		     ret = tm.getDeviceId();

		    }

		    // Falls back in order: the telephony device id, then Build.SERIAL, then the android_id
		    // setting.
		    if (TextUtils.isEmpty(ret)) {

		     ret = Build.SERIAL;

		    }



		    // The literal "unknown" is treated like an empty value before android_id is tried.
		    if (TextUtils.isEmpty(ret) || TextUtils.equals(ret, "unknown")) {

		     ret = Settings.System.getString(context.getContentResolver(), "android_id");

		    }
		    // Only null gets the "magic" default; an empty android_id is returned as it is.
		    if (ret == null) {

			     ret = "magic";

			    }

		   } catch (Exception e) {

		    e.printStackTrace();
		    LogUtils.logError("IMEI获取失败");
		    // Any exception ends the chain with "magic_null", for instance a SecurityException
		    // when the phone-state permission is missing. The method therefore never returns null.
		    ret = "magic_null";

		   }

		   return ret;

		  }
	
	//查看是否在通话中
	public boolean isInCall(Context context) {
		TelephonyManager telePhonyManager=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);	
		// True while a call is off-hook or ringing, false when the phone is idle.
		boolean isInCall=(TelephonyManager.CALL_STATE_OFFHOOK==telePhonyManager.getCallState()
				||TelephonyManager.CALL_STATE_RINGING==telePhonyManager.getCallState()?true:false);
		return isInCall;
	}
	
}
