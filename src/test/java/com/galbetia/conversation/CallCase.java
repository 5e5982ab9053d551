package com.galbetia.conversation;

import android.app.Application;

import com.galbetia.device.Phone;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** What the two-party tests share: the app's phone, a fresh start before each and a clean end after. */
abstract class CallCase {
    final Application app = RuntimeEnvironment.getApplication();
    final Phone phone = new Phone(System.out);

    @Before
    public void freshStart() throws Exception {
        Calls.reset();
    }

    @After
    public void cleanEnd() throws Exception {
        phone.shutdown();
        Calls.reset();
    }
}
