/*
 * Reads and writes small values in four private SharedPreferences files: "login" holds profile
 * fields and the push and jump switches, "userToken" and "token" each hold one token, and
 * "version" holds the version, IMEI, first-launch flag, language, check time and tag index. Every
 * setter uses apply(), so a new value is visible to later reads at once while the disk write
 * happens in the background. Getters fall back to a default when a key is absent. clearLogin
 * empties only the "login" file, so tokens and everything under "version" survive it.
 */
package com.galbetia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.magic.common.util.AppContext;

import java.util.Locale;

/**
 * 保存数据到SharedPreference
 */
public class PreferenceUtils {

	public static void saveUserId(Context context, String userId) {
		// Passing null as userId removes the key, so getUserId then returns the empty default.
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("user_id", userId);
		edit.apply();
	}

	/**
	 * 从SharedPreferences获取用户id
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		// An empty string means no id was saved, or clearLogin ran since.
		return sp.getString("user_id", "");
	}

	public static void saveUsername(Context context, String username) {
		// Username, nickname and phone follow the same pattern as saveUserId: one string key in
		// "login", removed by a null value.
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("username", username);
		edit.apply();
	}

	/**
	 * 从SharedPreferences获取用户name
	 *
	 * @param context
	 * @return
	 */
	public static String getUsername(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		return sp.getString("username", "");
	}

	/**
	 * Stored as given in the "login" file, so clearLogin removes it together with the other
	 * profile fields.
	 */
	public static void savePassword(Context context, String password) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("password", password);
		edit.apply();
	}

	/**
	 * 从SharedPreferences获取用户password
	 *
	 * @param context
	 * @return
	 */
	public static String getPassword(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		return sp.getString("password", "");
	}

	public static void saveNickName(Context context, String nickName) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("nickName", nickName);
		edit.apply();
	}

	/**
	 * 从SharedPreferences获取用户nickName
	 *
	 * @param context
	 * @return
	 */
	public static String getNickName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		return sp.getString("nickName", "");
	}

	public static void saveMagic(Context context, String magic) {
		// The value is stored verbatim under "magic"; getMagic returns an empty string until it is
		// set.
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("magic", magic);
		edit.apply();
	}

	/**
	 * 从SharedPreferences获取用户magic
	 *
	 * @param context
	 * @return
	 */
	public static String getMagic(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		return sp.getString("magic", "");
	}

	public static void savePhone(Context context, String phone) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("phone", phone);
		edit.apply();
	}

	/**
	 * 从SharedPreferences获取用户phone
	 *
	 * @param context
	 * @return
	 */
	public static String getPhone(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		return sp.getString("phone", "");
	}

	/**
	 * Money, exp and score are kept as strings; callers must parse them, and an unsaved value
	 * comes back as an empty string, not zero.
	 */
	public static void saveMoney(Context context, String money) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("money", money);
		edit.apply();
	}

	/**
	 * 从SharedPreferences获取用户money
	 *
	 * @param context
	 * @return
	 */
	public static String getMoney(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		return sp.getString("money", "");
	}

	public static void saveExp(Context context, String exp) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("exp", exp);
		edit.apply();
	}

	/**
	 * 从SharedPreferences获取用户exp
	 *
	 * @param context
	 * @return
	 */
	public static String getExp(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		return sp.getString("exp", "");
	}

	public static void saveScore(Context context, String score) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("score", score);
		edit.apply();
	}

	/**
	 * 从SharedPreferences获取用户score
	 *
	 * @param context
	 * @return
	 */
	public static String getScore(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		return sp.getString("score", "");
	}

	public static void saveHead(Context context, String head) {
		// Any string is accepted; nothing here checks its form.
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("head", head);
		edit.apply();
	}

	/**
	 * 从SharedPreferences获取用户head
	 *
	 * @param context
	 * @return
	 */
	public static String getHead(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		return sp.getString("head", "");
	}

	public static void savePushEnabled(Context context, boolean push) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("push", push);
		edit.apply();
	}

	/**
	 * 从SharedPreferences获取push是否启用
	 *
	 * @param context
	 * @return
	 */
	public static boolean isPushEnabled(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		// Defaults to true, so push counts as enabled until savePushEnabled(false) is called.
		return sp.getBoolean("push", true);
	}

	public static void saveJumpEnabled(Context context, boolean jump) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("jump", jump);
		edit.apply();
	}

	/**
	 * 从SharedPreferences获取jump是否启用
	 *
	 * @param context
	 * @return
	 */
	public static boolean isJumpEnabled(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		// Unlike push, jump defaults to false when never saved.
		return sp.getBoolean("jump", false);
	}

	public static void saveUserToken(Context context, String userToken) {
		// Uses its own "userToken" file, so clearLogin does not erase the user token.
		SharedPreferences sp = context.getSharedPreferences("userToken", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("userToken", userToken);
		edit.apply();
	}

	public static String getUserToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userToken", context.MODE_PRIVATE);
		return sp.getString("userToken", "");
	}
	/**
	 * 获取用户token
	 * @return
	 */
	public static String getUserTokenFromAppContext() {
		// Reads the same file and key as getUserToken but takes the context from AppContext, for
		// callers without a Context; it depends on AppContext already holding one.
		SharedPreferences sp = AppContext.getContext().getSharedPreferences("userToken", Context.MODE_PRIVATE);
		return sp.getString("userToken", "");
	}

	public static void saveToken(Context context, String token) {
		// Kept apart from userToken under a separate "token" file and key; nothing here copies one
		// into the other.
		SharedPreferences sp = context.getSharedPreferences("token", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("token", token);
		edit.apply();
	}

	public static String getToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("token", context.MODE_PRIVATE);
		// Returns an empty string if saveToken was never called or was given null.
		return sp.getString("token", "");
	}


	/**
	 * 清空登录保存信息
	 *
	 * @param context
	 */
	public static void clearLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// clear() followed by apply() removes every key in "login" only, including push and jump,
		// which therefore return to their defaults.
		edit.clear();
		edit.apply();
	}

	/**
	 * 保存当前版本号
	 *
	 * @param context
	 * @param version
	 */
	public static void saveVersion(Context context, String version) {
		// Overwrites any earlier value; getVersion returns the empty string until the first save.
		SharedPreferences sp = context.getSharedPreferences("version", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("version", version);
		edit.apply();
	}

	/**
	 * 获取当前版本号
	 *
	 * @param context
	 * @return
	 */
	public static String getVersion(Context context) {
		SharedPreferences sp = context.getSharedPreferences("version", context.MODE_PRIVATE);
		return sp.getString("version", "");
	}

	public static void saveImei(Context context, String imei) {
		// The IMEI shares the "version" file, so it outlives clearLogin.
		SharedPreferences sp = context.getSharedPreferences("version", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("Imei", imei);
		edit.apply();
	}

	/**
	 * 获取IMEI
	 *
	 * @param context
	 * @return
	 */
	public static String getImei(Context context) {
		SharedPreferences sp = context.getSharedPreferences("version", context.MODE_PRIVATE);
		return sp.getString("Imei", "");
	}

	/**
	 * 保存是否是第一次启动的值
	 *
	 * @param context
	 * @param first
	 */
	public static void saveFirstLaunch(Context context, boolean first) {
		SharedPreferences sp = context.getSharedPreferences("version", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("first", first);
		edit.apply();
	}

	/**
	 * 是不是第一次启动
	 */
	public static boolean isFirstLaunch(Context context) {
		SharedPreferences sp = context.getSharedPreferences("version", context.MODE_PRIVATE);
		// Defaults to true, so a fresh install reports a first launch until saveFirstLaunch(false)
		// is stored.
		return sp.getBoolean("first", true);
	}

	//保存语言设置
	public static void saveLanguage(Context context, Locale language) {
		SharedPreferences sp = context.getSharedPreferences("version", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The Locale is stored as the JSON text produced by GsonUtils.toJson.
		edit.putString("language", GsonUtils.toJson(language));
		edit.apply();
	}

	/**
	 * 获取语言设置
	 *
	 * @param context
	 * @return
	 */
	public static Locale getLanguage(Context context) {
		SharedPreferences sp = context.getSharedPreferences("version", context.MODE_PRIVATE);
		// With nothing saved, readLanguage is empty and Gson.fromJson returns null, so callers get
		// null instead of a Locale; StatusBarUtils.changeLanguage ignores a null locale.
		String readLanguage = sp.getString("language", "");

		Gson gson = new Gson();
		// Stored text that is not valid JSON makes fromJson throw a JsonSyntaxException.
		Locale writeLanguage = gson.fromJson(readLanguage, Locale.class);
		return writeLanguage;
	}

	/**
	 * 保存版本检测时间
	 *
	 * @param context
	 * @param date
	 */
	public static void saveDate(Context context, long date) {
		SharedPreferences sp = context.getSharedPreferences("version", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Any long the caller passes is kept; getDate returns 0 when none was saved.
		edit.putLong("date", date);
		edit.apply();
	}

	/**
	 * 获取版本检测时间
	 *
	 * @param context
	 * @return
	 */
	public static long getDate(Context context) {
		SharedPreferences sp = context.getSharedPreferences("version", context.MODE_PRIVATE);
		return sp.getLong("date", 0);
	}

	/**
	 * 保存标签下标
	 *
	 * @param context
	 * @param tag
	 */
	public static void saveTag(Context context, int tag) {
		SharedPreferences sp = context.getSharedPreferences("version", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Stored as an int under "version", so the index survives clearLogin; getTag returns 0
		// when none was saved.
		edit.putInt("tag", tag);
		edit.apply();
	}

	/**
	 * 获取标签下标
	 *
	 * @param context
	 * @return
	 */
	public static int getTag(Context context) {
		SharedPreferences sp = context.getSharedPreferences("version", context.MODE_PRIVATE);
		return sp.getInt("tag", 0);
	}
}
