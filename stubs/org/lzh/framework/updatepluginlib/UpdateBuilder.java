// Replacement for the update plug-in's check: asks UpdateConfig's URL for the latest version and offers it when newer.
package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * check() GETs UpdateConfig's URL on a background thread. The reply is
 * {"code":1,"data":{"version_code":2,"version_name":"1.1","update_url":"<url>","update_content":"<text>"}}.
 * When code is 1 and version_code is above the app's versionCode, a dialog on the main looper
 * offers the download (update_url opened with ACTION_VIEW); otherwise, or on any error, nothing shows.
 */
public class UpdateBuilder {

    public static UpdateBuilder create() {
        return new UpdateBuilder();
    }

    public void check(final Activity activity) {
        final String url = UpdateConfig.getConfig().getUrl();
        if (url == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject reply = new JSONObject(get(url));
                    if (reply.optInt("code") != 1) {
                        return;
                    }
                    final JSONObject data = reply.getJSONObject("data");
                    int current = activity.getPackageManager()
                            .getPackageInfo(activity.getPackageName(), 0).versionCode;
                    if (data.getInt("version_code") <= current) {
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            offer(activity, data);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void offer(final Activity activity, JSONObject data) {
        if (activity.isFinishing()) {
            return;
        }
        final String updateUrl = data.optString("update_url");
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + data.optString("version_name"))
                .setMessage(data.optString("update_content"))
                .setPositiveButton("下载更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
