// Stand-in for a phone (see Device): a started service is listed among the app's running services
// as soon as startService returns, and no longer once stopService returns, as on a phone (Phone
// creates it when the device settles, and unlists it when it stops itself). Registered in
// src/test/resources/robolectric.properties.
package com.galbetia.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.List;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowStartedService extends ShadowContextImpl {

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        ComponentName started = super.startService(service);
        list(service.getComponent(), true);
        return started;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent name) {
        boolean stopped = super.stopService(name);
        list(name.getComponent(), false);
        return stopped;
    }

    /** Lists the service among the running ones, or drops it (also when it stops itself: Phone). */
    static void list(ComponentName service, boolean running) {
        if (service == null) {
            return;
        }
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>(manager.getRunningServices(Integer.MAX_VALUE));
        services.removeIf(info -> info.service.getClassName().equals(service.getClassName()));
        if (running) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = service;
            services.add(info);
        }
        shadowOf(manager).setServices(services);
    }
}
