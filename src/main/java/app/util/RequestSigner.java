/*
 * Builds MD5 signatures over request parameters, and shows or dismisses a loading dialog. The
 * signature text depends on key order, and sortParams gives ascending key order. showLoading and
 * dismissLoading(Activity) share one dialog reference stored in YlGame.dialog, so a new loading
 * dialog replaces the one tracked before.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;

import app.config.AppConfig;

import com.game.ylsdklibrary.YlGame;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class RequestSigner {

    public static RequestSigner instance = null;

    public static RequestSigner getInstance() {

        if (instance == null) {
            // The null check is repeated inside the lock so that a thread that waited does not
            // replace an instance created while it waited.
            synchronized (RequestSigner.class) {
                if (instance == null) {
                    instance = new RequestSigner();
                }
            }
        }
        return instance;

    }

    public String sign(Map<String, String> params) {
        if (params == null) {
            return "";
        }

        String origin = "";
        for (String key : params.keySet()) {
            if (!TextUtils.isEmpty(params.get(key))) {
                // Entries with null or empty values are skipped. The order follows params' key
                // iteration, so {a=1, b=""} gives "a=1&" and then the trailing pair.
                origin += key + "=" + params.get(key) + "&";
            }
        }
        origin += "app_client_secret=" + AppConfig.appId;
        return CommonUtils.md5(origin);
    }

    /**
     * Shows a plain, non-cancelable progress dialog with the message and returns it.
     */
    public static Dialog createLoadingDialog(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismissLoading(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Keeps the dialog in YlGame.dialog, so dismissLoading(Activity) can close it from another
     * class.
     */
    public static void showLoading(Activity activity, String message) {
        // Closes any dialog already tracked before storing the new one.
        dismissLoading(YlGame.dialog);
        YlGame.dialog = createLoadingDialog(activity, message);
    }

    public static void dismissLoading(Activity activity) {
        dismissLoading(YlGame.dialog);
        // Clearing the field stops a later showLoading from dismissing a dialog that is already
        // closed.
        YlGame.dialog = null;
    }

    public Map<String, String> sortParams(Map<String, String> params){
        // TreeMap orders String keys in natural (lexicographic) order, which fixes the order in
        // which sign joins the pairs; a null map gives an empty result.
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (params == null){
            return treeMap;
        }
        Iterator iterator = params.keySet().iterator();
        String data;
        String key;
        while (iterator.hasNext()){
            key = (String) iterator.next();
            data = params.get(key);
            treeMap.put(key, data);
        }
        return treeMap;
    }

}
