// Stand-in for a phone (see Device): the start command's entry point. Starts the stand-in backend
// in this JVM (unless -Dstandin.external=true), then boots the app on the device.
package com.galbetia.device;

import com.galbetia.standin.StandInServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Start {
    public static void main(String[] args) throws Exception {
        if (!Boolean.getBoolean("standin.external")) {
            StandInServer.start();
        }
        Result result = new JUnitCore().run(Device.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("! " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
