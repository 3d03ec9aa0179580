package com.melranor.base2020;

import java.io.IOException;
import java.io.InputStream;

public class Application extends com.teldanex.proxy.Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. Any
     * IOException on open or read returns "" instead of propagating.
     */
    public String GetAssetsTxtString(String path) throws IOException {
        try {
            InputStream is = getAssets().open(path);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer, 0, size); //将文件中的数据读到buffer中
            is.close();
            return new String(buffer, "utf-8");
        } catch (IOException e) {
            return "";
        }
    }
}
