/*
 * Turns a Base64 text holding gzip data back into a string. The text is decoded by Base64.decode
 * from this package, the bytes are streamed through GZIPInputStream into a ByteArrayOutputStream,
 * and the collected bytes become the returned String.
 */
package com.solvefen.reader.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * gzip 工具类
 */
public class GzipUtil {

    /**
     * 先用 Base64.decode 解码，再进行 gzip 解压
     * 
     * @param gzipStr
     *            编码后的 gzip 数据
     * @return 解压后的字符串，出错时为 null
     */
    public static String decompress(String gzipStr) {
        // A null input returns null before any stream is created.
        if (gzipStr == null) {
            return null;
        }
        GZIPInputStream gin = null;
        ByteArrayInputStream in = null;
        ByteArrayOutputStream out = null;
        byte[] buffer = null;
        String resultJson = null;
        out = new ByteArrayOutputStream();
        try {
            buffer = Base64.decode(gzipStr);
            in = new ByteArrayInputStream(buffer);
            gin = new GZIPInputStream(in);
            buffer = new byte[1024];
            int offset = -1;
            // read returns how many bytes it filled, up to 1024, or -1 at the end of the stream;
            // only that count is copied, so a short final chunk adds no stale bytes.
            while ((offset = gin.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            resultJson = out.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Close errors are ignored so one failing close neither skips the others nor replaces
            // the result.
            if (gin != null) {
                try {
                    gin.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return resultJson;
    }

}
