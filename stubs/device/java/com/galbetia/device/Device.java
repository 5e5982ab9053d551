// Stand-in for a phone: runs the app under Robolectric as a phone would (README, "Start"). It boots
// the manifest's launcher activity, then reads typed commands from standard input and prints the
// screen after each step. Commands: see Phone.command.
package com.galbetia.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class Device {

    @Test
    public void run() throws Exception {
        Phone phone = new Phone(System.out);
        phone.boot();
        phone.print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                phone.command(line);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            phone.settle();
            phone.print();
        }
        phone.shutdown();
    }
}
