/*
 * Wraps one WindowManager in a process-wide singleton. Add, update and remove return true on
 * success; on any exception they print its stack trace and return false instead of throwing.
 */
package app.floating;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class WindowHelper {
    public WindowManager windowManager;
    public static WindowHelper instance;

    public WindowHelper(Activity activity) {
        windowManager = activity.getWindowManager();
    }

    /**
     * Double-checked creation: the activity only matters on the first call. Later calls return the
     * existing helper, whatever activity they pass, until release clears it.
     */
    public static WindowHelper getInstance(Activity activity) {
        if (instance == null) {
            synchronized (WindowHelper.class) {
                if (instance == null) {
                    instance = new WindowHelper(activity);
                }
            }
        }
        return instance;
    }

    public boolean updateView(View view, WindowManager.LayoutParams params) {
        try {
            windowManager.updateViewLayout(view, params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean addView(View view, WindowManager.LayoutParams params) {
        try {
            windowManager.addView(view, params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean removeView(View view) {
        try {
            // Removes the view synchronously rather than scheduling the removal.
            windowManager.removeViewImmediate(view);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Clears both the manager and the singleton. A helper still held elsewhere then returns false
     * from every call, since the exception from the null manager is caught.
     */
    public void release() {
        windowManager = null;
        instance = null;
    }
}
