/*
 * Checks whether a service class is running and starts or stops services by class, using the
 * context from AppContext for starting and stopping. Exceptions while starting or stopping are
 * printed and swallowed, so callers never see one from those calls.
 */
package com.galbetia.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.magic.common.util.AppContext;

import java.util.List;

/**
 * 各种服务的工具类
 */
public class ServiceUtils {
    private ServiceUtils() {
        // Throwing here keeps the class static-only, even if the constructor is reached by
        // reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    /**
     * 判断服务是否开启
     *
     * @return
     */
    public static boolean isServiceRunning(Context context, String ServiceName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // At most 40 running services are returned, so a service beyond that count is reported as
        // not running.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(40);
        if (!(serviceList.size() > 0)) {
            return isRunning;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            // ServiceName must be the fully qualified class name, since it is compared exactly
            // against the component's class name.
            if (serviceList.get(i).service.getClassName().toString()
                    .equals(ServiceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }


    /**
     * 启动service服务
     *
     * @param ser
     */
    public static void startService2(Class<?> ser) {
        try {
            Intent intent = new Intent(AppContext.getContext(), ser);
            AppContext.getContext().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动service服务
     *
     * @param ser
     */
    public static void startServiceWithExtras(Class<?> ser, Bundle bundle) {
        try {
            Intent intent = new Intent(AppContext.getContext(), ser);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            AppContext.getContext().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止service服务
     *
     * @param ser
     */
    public static boolean stopService2(Class<?> ser) {
        boolean isSuccess = false;
        try {
            Intent intent = new Intent(AppContext.getContext(), ser);
            // stopService returns true only if a matching service was running and is now stopped;
            // an exception leaves false.
            isSuccess = AppContext.getContext().stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
}
