// Stand-in for a phone (see Device): Robolectric's Toast shadow throws on Toast.makeText(context,
// null, ...), which a phone accepts (the app's ToastUtils makes its toast that way and sets the text
// afterwards). Registered in src/test/resources/robolectric.properties for the device and the tests.
package com.galbetia.device;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowNullTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
