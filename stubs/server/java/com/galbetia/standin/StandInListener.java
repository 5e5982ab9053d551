// Stand-in backend (see StandInServer): starts it once per test JVM, before any Robolectric
// sandbox, unless -Dstandin.external=true says it runs on its own.
package com.galbetia.standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StandInListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        if (!Boolean.getBoolean("standin.external")) {
            StandInServer.start();
        }
    }
}
