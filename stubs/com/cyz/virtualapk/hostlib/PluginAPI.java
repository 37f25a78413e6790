// Stand-in for the VirtualAPK host library (com.cyz.virtualapk.hostlib.PluginAPI): the host's
// plugin version and the loading of the plugin APKs kept in the app's "plugins" directory (where
// PluginController puts them). This host cannot run plugin code, so loading reads each APK's
// package and keeps the valid ones as loaded.
package com.cyz.virtualapk.hostlib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PluginAPI {

    /** The plugin interface this host offers; plugins are built against it. */
    private static final int HOST_VERSION = 1;

    private static final List<String> loaded = new ArrayList<>();

    private PluginAPI() {
    }

    public static int getHostVersion() {
        return HOST_VERSION;
    }

    public static synchronized void initPlugins(Context context) {
        File[] files = context.getDir("plugins", Context.MODE_PRIVATE).listFiles();
        if (files == null) {
            return;
        }
        for (File apk : files) {
            if (!apk.getName().endsWith(".apk")) {
                continue;
            }
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
            if (info == null) {
                Log.w("PluginAPI", "not a plugin: " + apk);
            } else if (!loaded.contains(info.packageName)) {
                loaded.add(info.packageName);
                Log.i("PluginAPI", "plugin loaded: " + info.packageName);
            }
        }
    }
}
