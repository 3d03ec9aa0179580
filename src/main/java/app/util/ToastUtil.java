/*
 * Shows the given text as a toast with the system's short or long duration, creating it with null
 * text and setting the text before showing it.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showShortToast(Context context, String textTip) {
        //把文本内容设置到toast里面
        Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        toast.setText(textTip);
        toast.show();
    }

    public static void showLongToast(Context context, String textTip) {
        //把文本内容设置到toast里面
        Toast toast = Toast.makeText(context, null, Toast.LENGTH_LONG);
        toast.setText(textTip);
        toast.show();
    }


}
