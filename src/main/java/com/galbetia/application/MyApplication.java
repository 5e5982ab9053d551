/*
 * Sets up process-wide services when the app process starts. It opens the greenDAO database and
 * sets storage paths, the recorder, MMKV and language. It also starts the Agora voice engine and
 * messaging client, analytics and file logging, and keeps itself in a static instance for global
 * access. A static block registers default header and footer factories for every
 * SmartRefreshLayout before any layout exists. Other code reaches the database session, engine,
 * messaging client, call manager and listener registration through getters on that instance. On
 * termination the engine is destroyed and the messaging client logged out.
 */
package com.galbetia.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.elvishew.xlog.flattener.PatternFlattener;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.galbetia.R;
import com.galbetia.rtc.AppStateListener;
import com.galbetia.rtc.CallEventDispatcher;
import com.galbetia.rtc.InvitationHolder;
import com.galbetia.rtc.RtmClientManager;
import com.galbetia.greendao.DaoMaster;
import com.galbetia.greendao.DaoSession;
import com.galbetia.greendao.RecordDbOpenHelper;
import com.galbetia.utils.ContextManager;
import com.galbetia.utils.DeviceUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.StatusBarUtils;
import com.galbetia.widget.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmClient;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

import tech.oom.idealrecorder.IdealRecorder;

public class MyApplication extends Application {

    /**
     * Both files sit in the external "Head" files directory and are set in onCreate; they are null
     * before then.
     */
    public static File tempImageFile, headImageFile;    //用户上传头像

    /**
     * The external "record" directory as text, with no trailing separator. If the directory is
     * unavailable, String.valueOf yields the text "null".
     */
    public static String recordDir;     //录音文件保存路径

    private InvitationHolder rtmEventHandler;

    private CallEventDispatcher rtcEventHandler;

    private RtcEngine rtcEngine;

    private RtmClient rtmClient;

    private RtmCallManager rtmCallManager;

    private RtmClientManager callState;

    /**
     * Assigned first thing in onCreate, so getInstance returns null before onCreate has run.
     */
    public static MyApplication instance; //全局Application

    private DaoSession daoSession; //数据库操作的核心类，提供各种方法
    private DaoMaster daoMaster;//获取sqlite的封装核心类
    private DaoMaster.DevOpenHelper dbHelper;//创建数据库帮助类
    private SQLiteDatabase db;//完成对数据库的增删该查

    public static boolean debugMode = false;     // 调试模式标志

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Runs each time a default header is built, so these settings apply to every
                // SmartRefreshLayout that relies on the default header.
                layout.setPrimaryColorsId(R.color.blue, android.R.color.white);//全局设置主题颜色
                layout.setEnableHeaderTranslationContent(true);
                layout.setEnableOverScrollDrag(false);
                layout.setEnableFooterTranslationContent(true);
                layout.setEnableOverScrollBounce(true);
                layout.setEnableScrollContentWhenLoaded(true);
                layout.setEnableLoadMoreWhenContentNotFull(true);
                layout.setEnableFooterFollowWhenNoMoreData(true);
                return new MaterialHeader(context);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                ClassicsFooter.REFRESH_FOOTER_PULLING = "上拉加载更多";
                ClassicsFooter.REFRESH_FOOTER_RELEASE = "释放立即加载";
                ClassicsFooter.REFRESH_FOOTER_REFRESHING = "正在刷新...";
                ClassicsFooter.REFRESH_FOOTER_LOADING = "正在加载...";
                ClassicsFooter.REFRESH_FOOTER_FINISH = "加载完成";
                ClassicsFooter.REFRESH_FOOTER_FAILED = "加载失败";
                ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多数据了";
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is published and the database opened before any other init step, so code
        // reached from later steps can already use getInstance and getDaoSession.
        instance = this;
        initGreenDao();

        ContextManager.getInstance().init(getApplicationContext());

        // 打开 greenDAO 的两个静态开关
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;

        // 初始化MMKV
        MMKV.initialize(this);

        // 初始化录音组件
        IdealRecorder.getInstance().init(this);

        // 获取头像、音频存储路径
        tempImageFile = new File(getExternalFilesDir("Head"), "temp_image.png");
        headImageFile = new File(getExternalFilesDir("Head"), "head_image.png");
        recordDir = String.valueOf(getExternalFilesDir("record"));

        // 初始化语言
        initLanguage();
        // initAgora throws when the app id resource is empty, which aborts onCreate and with it
        // the process start.
        initAgora();

        UMConfigure.setLogEnabled(false);

        //设置 AppKey
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");

        //统计页面启动
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        UMConfigure.setProcessEvent(true);

        // 创建日志工具
        initLogger();
    }

    private void initAgora() {
        String appId = getString(R.string.agora_app_id);
        // If APP ID is empty, throw exception
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
        }

        // Creates an instance of the `InvitationHolder` class.
        rtmEventHandler = new InvitationHolder();

        // Creates an instance of the `CallEventDispatcher` class.
        rtcEventHandler = new CallEventDispatcher();

        // Any exception during engine or client creation is only printed. The fields not yet
        // reached stay null, so callers of the getters must allow for null.
        try {
            // Creates an instance of the RTC engine, and sets the event handlers.
            rtcEngine = RtcEngine.create(getApplicationContext(), appId, rtcEventHandler);
            rtcEngine.setChannelProfile(0);
            rtcEngine.setAudioProfile(4, 3);
            // Turns off the engine's automatic gain control through a JSON parameter string.
            rtcEngine.setParameters("{\"che.audio.enable.agc\":false}");

            // Creates an instance of the RTM client, and sets the event handlers.
            rtmClient = RtmClient.createInstance(getApplicationContext(), appId, rtcEventHandler);

            // Creates an instance of the RTM call manager, and sets the event listeners.
            rtmCallManager = rtmClient.getRtmCallManager();
            rtmCallManager.setEventListener(rtcEventHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the RTC (Agora SDK) engine.
     *
     * @return the instance of the RTC (Agora SDK) engine.
     */
    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    /**
     * Gets the RTM (Signaling SDK) engine.
     *
     * @return the instance of the RTM (Signaling SDK) engine.
     */
    public RtmClient getRtmClient() {
        return rtmClient;
    }

    /**
     * Adds an instance object of the {@link AppStateListener} class of the caller.
     *
     * @param listener Listener object to add.
     */
    public void addListener(AppStateListener listener) {
        // rtcEventHandler is assigned before the try block, so listeners can be added even when
        // engine creation failed; before onCreate this throws NullPointerException.
        rtcEventHandler.addListener(listener);
    }

    /**
     * Removes an instance object of the {@link AppStateListener} class of the caller.
     *
     * @param listener Listener object to remove.
     */
    public void removeListener(AppStateListener listener) {
        rtcEventHandler.removeListener(listener);
    }

    /**
     * Gets the RTM call manager object.
     *
     * @return the RTM call manager object.
     */
    public RtmCallManager getRtmCallManager() {
        return rtmCallManager;
    }

    /**
     * Gets the RTM event holder.
     *
     * @return the instance object of the {@link InvitationHolder} class.
     */
    public InvitationHolder getRtmHandler() {
        return rtmEventHandler;
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
        // Android does not call onTerminate on real devices, so this cleanup cannot be relied on
        // there.
        logoutRtm();
    }

    /**
     * 创建日志工具
     */
    private void initLogger() {
        // A level of Integer.MIN_VALUE lets every message through. Output goes both to logcat and
        // to a file under the external "xlog" directory.
        LogConfiguration logConfig = new LogConfiguration.Builder()
                .logLevel(Integer.MIN_VALUE)
                .tag("MAGIC_DATA")
                .build();

        XLog.init(logConfig,
                new com.elvishew.xlog.printer.Printer[]{
                        new com.elvishew.xlog.printer.AndroidPrinter(),
                        new com.elvishew.xlog.printer.file.FilePrinter.Builder(getExternalFilesDir("xlog").getAbsolutePath())
                                .flattener((com.elvishew.xlog.flattener.Flattener2) new PatternFlattener("{d} {t}: {m}"))
                                .fileNameGenerator(new com.elvishew.xlog.printer.file.naming.ChangelessFileNameGenerator(DeviceUtils.getBrandAndModel()))
                                .backupStrategy(new com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy(1024 * 1024 * 120))
                                .build()
                });
    }


    /**
     * 初始化语言
     */
    private void initLanguage() {
        // The saved language is a JSON-serialised Locale. If none is saved, a system locale whose
        // name contains "en" selects English, and anything else selects the default locale.
        String language = getSharedPreferences("version", MODE_PRIVATE).getString("language", "");
        if (TextUtils.isEmpty(language)) {
            Locale locale = getResources().getConfiguration().locale;
            if (locale != null && locale.toString().contains("en")) {
                StatusBarUtils.changeLanguage(this, StatusBarUtils.ENGLISH);
            } else {
                StatusBarUtils.changeLanguage(this, StatusBarUtils.DEFAULT_LOCALE);
            }
        } else {
            StatusBarUtils.changeLanguage(this, new Gson().fromJson(language, Locale.class));
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Installing MultiDex right after the base context is attached, before onCreate, lets
        // classes in secondary dex files load during startup.
        super.attachBaseContext(base);
        // Android包大小超过64k的需要进行分包操作
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A locale saved in preferences is reapplied after every configuration change, which would
        // otherwise bring back the system locale. If nothing is saved, the new configuration is
        // left as it is.
        Locale locale = PreferenceUtils.getLanguage(this);
        if (locale != null) {
            Locale.setDefault(locale);
            Configuration configuration = new Configuration(newConfig);
            // setLocale exists from API 17 on; older versions assign the public locale field
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
    }

    /**
     * 通过反射关闭隐藏 API 警告
     */
    private void disableHiddenApiWarning() {
        try {
            Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(String.class).setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static MyApplication getInstance() {
        return instance;
    }

    //GreenDao初始化
    private void initGreenDao() {
        // Opens the database on the calling thread, here the main thread during onCreate, creating
        // it if needed; the session built from it is then kept for getDaoSession.
        dbHelper = new RecordDbOpenHelper(this);
        db = dbHelper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newDefaultSession();
    }

    /*
     * DaoSession对象 对外调用数据库方法
     * */
    public DaoSession getDaoSession() {
        // Null until onCreate has run initGreenDao.
        return daoSession;
    }

    /*
     * 获取数据库
     * */
    public SQLiteDatabase getDatabase() {
        return db;
    }

    public RtmClientManager getCallState() {return callState;}

    private void logoutRtm() {
        // The engine is destroyed before logout is requested. Logout is skipped when rtmClient is
        // null, and the logout result arrives later through the callback, where either outcome is
        // only logged.
        RtcEngine.destroy();
        if (rtmClient == null) {
            return;
        }
        rtmClient.logout(new ResultCallback() {
            @Override
            public void onSuccess(Object responseInfo) {
                LogUtils.logError("声网rtm client logout success");
            }
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logError("声网rtm client logout failed:"+errorInfo.getErrorDescription());
            }
        });
    }

}
