/*
 * Stream helpers: close() shuts any Closeable, ignoring null and logging an IOException instead of
 * throwing it, and stream2String() decodes a whole InputStream into a String. The decoder is
 * closed through close() in a finally block, so the wrapped stream is closed even when reading
 * throws.
 */
package com.lorbelix.glowcamera.foundation.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IOUtil {

    public static void close(Closeable c) {
        if (c == null) return;

        try {
            c.close();
        } catch (IOException e) {
            Log.e("IOException", c.getClass().getSimpleName() + " can't be closed!!");
        }
    }

    // 读输入流, 返回字符串
    public static String stream2String(InputStream is) throws IOException {
        return stream2String(is, "utf-8");
    }

    public static String stream2String(InputStream is, String charsetName) throws IOException {
        // A null or empty charset name falls back to utf-8.
        charsetName = TextUtils.isEmpty(charsetName) ? "utf-8" : charsetName;

        InputStreamReader isr = new InputStreamReader(is, charsetName);  // 解码
        final StringBuilder sb = new StringBuilder();
        final char[] buf = new char[10 * 1024]; // 10k buffer
        int len;
        try {
            // read returns -1 at end of stream, which ends the loop; a 25,000-char stream takes
            // chunks of 10,240, 10,240 and 4,520.
            while (0 < (len = isr.read(buf, 0, buf.length))) {
                sb.append(buf, 0, len);
            }
        } finally {
            IOUtil.close(isr);
        }
        return sb.toString();
    }
}
