package com.melranor.base2020;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Android takes a null text in Toast.makeText (ToastUtil sets the text after), Robolectric's
 * shadow does not: this one lets the text come from setText.
 */
@Implements(Toast.class)
public class NullTextToastShadow extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        if (text != null) {
            toast.setText(text);
        }
        return toast;
    }
}
