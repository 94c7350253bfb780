package com.welvotra.geeksterink.utils;

import com.welvotra.geeksterink.AppBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * A folder of the app's files dir, created if it is not there yet.
     */
    public static File getAppFilesDir(String name) {
        File dir = new File(AppBase.getContext().getFilesDir(), name);
        // The result of mkdirs is not checked. It is false both when the folder already exists and
        // when it can't be made.
        dir.mkdirs();
        return dir;
    }

    public static File getCacheDir() {
        return AppBase.getContext().getCacheDir();
    }

    /**
     * Copies the stream and closes both ends.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[2048];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }
}
