/*
 * Listens for newly added packages. Each package name goes, in a fixed order, to the install
 * reminder, the offerwall install-time recorder and several install-tracking handlers. All of this
 * work is posted through MainThread.runAsync rather than run inside the broadcast callback.
 * register() adds a runtime registration on newer Android versions.
 */
package com.obraren.sceneadsdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.net.core.PackageInstallNotifier;
import com.net.core.BehaviorTaskMonitor;
import com.net.core.InstallTaskMonitor;
import com.net.core.MainThread;
import com.net.core.InstallTimeRecorder;
import com.net.core.InstallEventHandler;
import com.obraren.sceneadsdk.installReminder.InstallReminderManager;
import com.obraren.sceneadsdk.offerwallAd.provider.self.OfferwallConfig;

public class AppInstallReceiver extends BroadcastReceiver {

    /**
     * From Android 8.0 the package-added broadcast reaches only receivers registered at run time;
     * the manifest's receiver serves the older versions.
     */
    public static void register(Context context) {
        // Each call registers a new receiver instance, so calling it twice delivers every install
        // event twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            context.registerReceiver(new AppInstallReceiver(), filter);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Broadcasts without a data URI are ignored, since the package name is read from it.
        if (context != null && intent != null && intent.getData() != null) {
            // 如果监听到安装事件
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {

                // The broadcast callback returns at once. All handling runs in the posted task,
                // which uses the context and intent captured here.
                MainThread.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        // The data URI has the form package:<name>, so package:com.example.app
                        // gives com.example.app.
                        String packageName = intent.getData().getSchemeSpecificPart();
                        // 安装提醒处理
                        InstallReminderManager.getInstance().handelAppInstall(packageName);

                        // Install time is recorded only for packages that the offerwall config
                        // lists. Every other handler runs for any package.
                        if (OfferwallConfig.getInstance().containsPackage(packageName)) {
                            InstallTimeRecorder.recordInstallTime(context, packageName);
                        }

                        InstallEventHandler.getInstance(context).handleInstall(packageName);

                        PackageInstallNotifier.getInstance().onPackageAdded(packageName);

                        InstallTaskMonitor.getInstance(context).checkInstall(packageName);

                        BehaviorTaskMonitor.getInstance(context).checkInstall(packageName);
                    }
                });
            }
        }
    }

}
