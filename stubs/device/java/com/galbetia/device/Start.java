// Stand-in for a phone (see Device): the start command's entry point. Starts the stand-in backend
// in this JVM (unless -Dstandin.external=true), then boots the app on the device.
package com.galbetia.device;

import com.galbetia.standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Start {
    public static void main(String[] args) throws Exception {
        // Robolectric prints this for every colour drawable a layout gives as a literal; a phone doesn't.
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new FilterOutputStream(console) {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public void write(int b) {
                line.write(b);
                if (b == '\n') {
                    String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
                    if (!text.equals("Invalid ID 0x00000000.\n")) {
                        console.print(text);
                    }
                    line.reset();
                }
            }
        }, true, "UTF-8"));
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
