package com.melranor.base2020;

import java.io.IOException;
import java.io.InputStream;

public class Application extends com.teldanex.proxy.Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Reads the whole asset into a buffer sized by available(), until it is full or the stream
     * ends, and decodes the bytes read as UTF-8. Any IOException on open or read returns ""
     * instead of propagating.
     */
    public String GetAssetsTxtString(String path) throws IOException {
        try {
            InputStream is = getAssets().open(path);
            int size = is.available();
            byte[] buffer = new byte[size];
            int read = 0;
            int n;
            while (read < size && (n = is.read(buffer, read, size - read)) > 0) { //将文件中的数据读到buffer中
                read += n;
            }
            is.close();
            return new String(buffer, 0, read, "utf-8");
        } catch (IOException e) {
            return "";
        }
    }
}
