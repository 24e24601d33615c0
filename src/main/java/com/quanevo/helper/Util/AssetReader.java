/*
 * Reads a whole file from the app's assets into a UTF-8 string, sizing the buffer from the
 * stream's available() count.
 */
package com.quanevo.helper.Util;

import android.content.Context;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 文件读取
 */
public class AssetReader {

    /**
     * 读取指定路径下面的asset文件内容
     *
     * @param context
     * @return
     */
    public static String readAssetText(Context context, String fileName) {
        // Stays empty when the asset cannot be opened or read, because every exception is caught
        // and only printed.
        String result = "";
        try {
            InputStream is = context.getResources().getAssets()
                    .open(fileName);
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            result = EncodingUtils.getString(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
