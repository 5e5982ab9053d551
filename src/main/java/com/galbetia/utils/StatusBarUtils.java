/*
 * Collects status bar colouring, soft keyboard showing and hiding, a dp-to-pixel conversion and a
 * locale switch. Colour and dark-mode calls branch on API level: Lollipop and later go to
 * StatusBarColorUtil, KitKat to StatusBarKitKat, and older versions do nothing.
 * setStatusBarColorCompat first tries the MIUI and Flyme reflection hooks and falls back to a
 * fitsSystemWindows layout on Marshmallow and later.
 */
package com.galbetia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galbetia.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 管理StatusBar的工具类
 * 切换应用语言：把 Locale 设为默认并写入 Context 的资源配置；Locale 为空时保持不变。
 * 调用处用了几个名字，都是同一个操作。
 */
public class StatusBarUtils {

	/**
	 * 设置状态栏颜色为黄色
	 * 
	 * @param activity
	 */
	public static void setStatusBarYellow(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			StatusBarColorUtil.setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.yellow));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarKitKat.setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.yellow));
		}
	}


	/**
	 * 隐藏键盘
	 * 
	 * @param view
	 */
	public static void hideKeyboard(View view) {
		// Flag 0 puts no condition on hiding, so the keyboard closes even if it was shown
		// explicitly.
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 延迟显示键盘
	 *
	 * @param focusView
	 */
	public static void showKeyboard(final View focusView) {
		// The task runs once, 100 ms later, on the Timer's own background thread; SHOW_FORCED
		// keeps the keyboard up until it is hidden explicitly.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) focusView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(focusView, InputMethodManager.SHOW_FORCED);
			}
		}, 100);
	}

	/**
	 * 设置状态栏颜色, 利用原有的方式, 兼容处理
	 * @param activity 需要设置的activity,
	 * @param color 设置的颜色
	 */
	public static void setStatusBarColor2(Activity activity, int color){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			StatusBarColorUtil.setStatusBarColor(activity, color);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarKitKat.setStatusBarColor(activity, color);
		}
	}
	public static void setStatusBarDarkMode(Activity activity, boolean setMode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
			StatusBarColorUtil.setStatusBarDarkMode(activity, setMode);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The KitKat path takes no mode, so setMode only matters on Lollipop and later.
			StatusBarKitKat.setStatusBarDarkMode(activity);
		}
	}

	/**
	 * 利用ViewCompat.setFitSystemWindow兼容新旧方式
	 * 设置状态栏颜色,页面顶部显示出状态栏，并会随状态栏颜色变化
	 */
	public static void setStatusBarColorCompat(Activity activity, int color){
		// setMiuiDarkMode is tried first and setMeizuDarkMode only if it fails; whichever succeeds
		// also switches the status bar to dark icons. From KitKat to Lollipop MR1, when both hooks
		// fail, nothing is changed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//如果是miui6以上系统或flyme系统,则直接使用兼容方法
			if(setMiuiDarkMode(activity, true) || setMeizuDarkMode(activity, true)){
				//设置miui6,flyme的状态栏颜色
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					activity.getWindow().setStatusBarColor(color);
				}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
					StatusBarUtils.setStatusBarColor2(activity, color);
				}
			}
			//否则需要动态获取高度,抵消状态栏高度
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				//1.将布局显示到状态栏上
				activity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				// LAYOUT_FULLSCREEN draws content under the status bar and LIGHT_STATUS_BAR gives
				// it dark icons; the padding step below keeps the content from being covered.
				activity.getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				activity.getWindow().setStatusBarColor(color);
				//2.给内容区域顶部加上一个View的高度的内间距，抵消状态栏的高度
				ViewGroup contentView = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
				View realContentView = contentView.getChildAt(0);
				if(realContentView!=null){
					// Marking the first child of android.R.id.content as fitting system windows
					// and re-requesting insets gives it top padding equal to the status bar
					// height; with no child, only the colour changes.
					ViewCompat.setFitsSystemWindows(realContentView, true);
					ViewCompat.requestApplyInsets(realContentView);
				}
			}
		}
	}

	/**
	 * 设置miui6以上版本的黑色字体
	 */
	static boolean setMiuiDarkMode(Activity activity, boolean darkmode) {
		boolean result = false;
		Class<? extends Window> clazz = activity.getWindow().getClass();
		try {
			// Each reflective lookup throws on systems without these MIUI classes, which is caught
			// and reported as false.
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			int darkModeFlag = field.getInt(layoutParams);
			Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
			// setExtraFlags takes a value and a mask: passing the flag sets dark mode, while
			// passing 0 with the same mask clears it.
			extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
			result=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 设置flyme4以上版本的黑色字体(适配6.0以下)
	 */
	static boolean setMeizuDarkMode(Activity activity, boolean dark) {
		boolean result = false;
		try {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			// The flag is a static field, hence the null receiver; meizuFlags is an instance field
			// read from the window's current attributes.
			int bit = darkFlag.getInt(null);
			int value = meizuFlags.getInt(lp);
			if (dark) {
				value |= bit;
			} else {
				value &= ~bit;
			}
			meizuFlags.setInt(lp, value);
			// Changed attributes take effect only after being set back on the window.
			activity.getWindow().setAttributes(lp);
			result=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 设置contentview的paddingTop, 给状态栏预留空间
	 */
	public static void setContentPadding(Activity activity, int statusBarHeight){
		ViewGroup contentView = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
		contentView.setPadding(0, statusBarHeight, 0, 0);
	}

	static int dpToPx(Context context, float dpValue) {
		// The float result is truncated, e.g. 1 dp at density 1.5 gives 1.5 and then 1 px.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				dpValue, context.getResources().getDisplayMetrics());
	}

    public static final Locale ENGLISH = Locale.ENGLISH;
    public static final Locale DEFAULT_LOCALE = Locale.SIMPLIFIED_CHINESE;

    public static void changeLanguage(Context context, Locale locale) {
        if (locale == null) {
            return;
        }
        // setDefault changes the default Locale for the whole process, not just this context.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // A copy of the current configuration is changed, then pushed back through
        // updateConfiguration together with the current display metrics.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void setLanguage(Context context, Locale locale) {
        changeLanguage(context, locale);
    }

    public static void init(Context context, Locale locale) {
        changeLanguage(context, locale);
    }

    public static void applyLocale(Context context, Locale locale) {
        changeLanguage(context, locale);
    }
}
