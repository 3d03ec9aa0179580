/*
 * Looks up resource IDs by name and type in the app's own package through getIdentifier, which
 * returns 0 for an unknown name. init must run before any lookup, because every method reads the
 * static context and package name it stores.
 */
package app.util;

import android.content.Context;

public class DateUtils2 {
    public static Context context;
    public static String packageName;
    public static void init(Context context) {
        // The application context is kept, so the static field does not hold the caller's
        // Activity.
        DateUtils2.context = context.getApplicationContext();
        packageName = context.getPackageName();
    }
    public static int getBoolId(String name) {
        return getResId(name, "bool");
    }
    public static int getColorId(String name) {
        return getResId(name, "color");
    }
    public static int getDimenId(String name) {
        return getResId(name, "dimen");
    }
    public static int getDrawableId(String name) {
        return getResId(name, "drawable");
    }
    /**
     * An unknown name yields ID 0, for which getString throws Resources.NotFoundException.
     */
    public static String getString(String name){
        return context.getString(getResId(name, "string"));
    }
    public static int getIdId(String name) {
        return getResId(name, "id");
    }
    public static int getIntegerId(String name) {
        return getResId(name, "integer");
    }
    public static int getLayoutId(String name) {
        return getResId(name, "layout");
    }
    public static int getStringId(String name) {
        return getResId(name, "string");
    }
    public static int getStyleId(String name) {
        return getResId(name, "style");
    }
    public static int getAnimId(String name) {
        return getResId(name, "anim");
    }
    public static int getResId(String name, String type) {
        return context.getResources().getIdentifier(name, type, packageName);
    }
}
