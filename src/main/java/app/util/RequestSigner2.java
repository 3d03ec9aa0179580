/*
 * Builds a request signature from string parameters. sortedCopy copies a map into a TreeMap so its
 * keys iterate in ascending order. buildSignature joins each non-empty value as key=value& in the
 * given map's own order, appends app_client_secret set to AppConfig.appId and hashes the text with
 * CommonUtils.md5. Passing the sorted copy makes the signature independent of insertion order.
 */
package app.util;

import android.text.TextUtils;

import app.config.AppConfig;

import java.util.Map;
import java.util.TreeMap;

public class RequestSigner2 {
    public static RequestSigner2 instance = null;


    /**
     * 获取类的对象
     *
     * @return 类的对象
     */
    public static RequestSigner2 getInstance() {
        // Lazily creates the shared instance, checking again under the class lock before creating
        // it.
        if (instance == null) {
            synchronized (RequestSigner2.class) {
                if (instance == null) instance = new RequestSigner2();
            }
        }
        return instance;
    }


    /**
     * 生成排序后的map
     *
     * @param data map的数据
     * @return 排序后的map
     */
    public Map<String, String> sortedCopy(Map<String, String> data) {
        Map<String, String> result = new TreeMap<>();
        if (data == null) {
            return result;
        }

        for (String key : data.keySet()) {
            result.put(key, data.get(key));
        }
        return result;
    }

    /**
     * 获取签名
     *
     * @param data map的数据
     * @return 签名
     */
    public String buildSignature(Map<String, String> data) {
        if (data == null) {
            return "";
        }

        String result = "";
        for (String key : data.keySet()) {
            // Null and empty values are skipped, so {a=1, b=} signs only a=1& followed by the
            // secret part.
            if (TextUtils.isEmpty(data.get(key))) {
                continue;
            }
            result += key + "=" + data.get(key) + "&";
        }

        result += "app_client_secret=" + AppConfig.appId;
        return CommonUtils.md5(result);
    }
}
