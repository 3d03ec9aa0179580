package app.util;

import android.text.TextUtils;

import app.config.AppConfig;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class RequestSigner {

    public static RequestSigner instance = null;

    public static RequestSigner getInstance() {

        if (instance == null) {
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
                origin += key + "=" + params.get(key) + "&";
            }
        }
        origin += "app_client_secret=" + AppConfig.userId;
        return Analytics.md5(origin);
    }

    public Map<String, String> sortParams(Map<String, String> params){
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
