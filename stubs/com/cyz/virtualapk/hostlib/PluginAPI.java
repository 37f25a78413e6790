// Stand-in for the VirtualAPK host library (com.cyz.virtualapk.hostlib.PluginAPI): the host's
// plugin version and the loading of the plugin APKs kept in the app's "plugins" directory (where
// PluginController puts them). This host cannot run plugin code, so it judges a plugin by what it
// can read of the file: an archive whose manifest names the plugin's package (Plugin-Package) and
// the host version it is built for (Host-Version); each that fits is reported loaded.
package com.cyz.virtualapk.hostlib;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public final class PluginAPI {

    /** The plugin interface this host offers; plugins are built against it. */
    private static final int HOST_VERSION = 1;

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
            String packageName = null;
            try (JarFile jar = new JarFile(apk)) {
                Manifest manifest = jar.getManifest();
                Attributes attributes = manifest != null ? manifest.getMainAttributes() : new Attributes();
                if (String.valueOf(HOST_VERSION).equals(attributes.getValue("Host-Version"))) {
                    packageName = attributes.getValue("Plugin-Package");
                }
            } catch (IOException e) {
                Log.w("PluginAPI", "unreadable: " + apk + ": " + e);
            }
            if (packageName == null) {
                Log.w("PluginAPI", "not a plugin of this host: " + apk);
            } else {
                Log.i("PluginAPI", "plugin loaded: " + packageName);
            }
        }
    }
}
