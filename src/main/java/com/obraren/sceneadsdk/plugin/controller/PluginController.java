/*
 * Lazy singleton service on the config host. startRequestPlugin posts the host version; on success
 * a background task downloads the listed plugin APKs one after another, then posts onDone to the
 * UI thread. On failure onDone runs at once on the delivery thread. An existing file is never
 * replaced, so a plugin keeps the first APK written under its name.
 */
package com.obraren.sceneadsdk.plugin.controller;

import android.app.Application;
import android.content.Context;

import com.net.core.MainThread;
import com.obraren.sceneadsdk.log.LogUtils;
import com.obraren.sceneadsdk.net.BaseService;
import com.obraren.sceneadsdk.net.ServiceNames;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The plugins of the host: asks the SDK server which plugins fit the host's plugin version,
 * downloads those not yet in the app's "plugins" directory, then calls back on the main thread.
 * The callback also runs when the request fails, so the plugins already there can still load.
 */
public class PluginController extends BaseService {

    private static final String TAG = "PluginController";

    /**
     * Volatile for the double-checked locking in getIns; the first caller's context is kept and
     * later contexts are ignored.
     */
    private static volatile PluginController ins;

    private PluginController(Context context) {
        super(context);
    }

    public static PluginController getIns(Context context) {
        if (ins == null) {
            synchronized (PluginController.class) {
                if (ins == null) {
                    ins = new PluginController(context);
                }
            }
        }
        return ins;
    }

    @Override
    protected String getServiceHost() {
        return ServiceNames.CONFIG_SERVICE;
    }

    public void startRequestPlugin(final Application app, int hostVersion, final Runnable onDone) {
        JSONObject json = new JSONObject();
        try {
            // The name is not null, so put does not throw here; the catch only satisfies the
            // checked exception.
            json.put("hostVersion", hostVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        newBuilder()
                .url(getFullUrl("/api/plugin/list"))
                .json(json)
                .success(data -> MainThread.runAsync(() -> {
                    downloadPlugins(app, data != null ? data.optJSONArray("plugins") : null);
                    MainThread.runOnUi(onDone);
                }))
                .fail(error -> {
                    LogUtils.loge(TAG, "plugin request failed: " + error);
                    // Runs on the error delivery thread, which in Volley is the main thread, so
                    // onDone is called directly.
                    onDone.run();
                })
                .build()
                .request();
    }

    /**
     * Each entry: name (the APK's file name without ".apk") and url. A failed download leaves no
     * file behind.
     */
    private void downloadPlugins(Context context, JSONArray plugins) {
        if (plugins == null) {
            return;
        }
        File dir = context.getDir("plugins", Context.MODE_PRIVATE);
        for (int i = 0; i < plugins.length(); i++) {
            JSONObject plugin = plugins.optJSONObject(i);
            if (plugin == null) {
                continue;
            }
            File apk = new File(dir, plugin.optString("name") + ".apk");
            // An existing file under the name is kept, so a new URL for the same name is ignored
            // until the file is removed.
            if (apk.exists()) {
                continue;
            }
            try {
                download(plugin.optString("url"), apk);
            } catch (IOException e) {
                LogUtils.loge(TAG, "plugin download failed: " + e);
                // Removes a partial file so that the next run retries it instead of skipping it as
                // already present.
                apk.delete();
            }
        }
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200, such as 204 or 206, fails the download.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop; try-with-resources closes
                // both streams even when a write fails.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
