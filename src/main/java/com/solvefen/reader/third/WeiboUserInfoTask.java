/*
 * Fetches the Weibo profile for a token and uid from users/show.json, blocking on the HTTP
 * request, and reports to WBLoginActivity. A 200 body is parsed and re-serialized before
 * postLoginSuccess; any other status or an exception finishes the activity.
 */
package com.solvefen.reader.third;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class WeiboUserInfoTask implements Runnable {
    final WBLoginActivity activity;
    final String accessToken;
    final String uid;

    WeiboUserInfoTask(WBLoginActivity activity, String token, String uid) {
        this.activity = activity;
        this.accessToken = token;
        this.uid = uid;
    }

    @Override
    public void run() {
        // The base URL comes from the reader.weiboApiUrl system property when it is set.
        String url = System.getProperty("reader.weiboApiUrl", "https://api.weibo.com") + "/2/users/show.json?access_token=" + accessToken + "&uid=" + uid;
        try {
            URL httpUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            int responseCode = conn.getResponseCode();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                int len;
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                is.close();
                // Malformed JSON throws into the catch. toString re-serializes through fastjson,
                // so the posted text can differ in formatting from the raw response.
                JSONObject json = JSONObject.parseObject(new String(baos.toByteArray()));
                // postLoginSuccess and finishOnFailure are called from this worker thread, not the
                // UI thread.
                activity.postLoginSuccess(json.toString());
            } else {
                activity.finishOnFailure();
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            activity.finishOnFailure();
        }
    }
}
