/*
 * Singleton that keeps pending install reminders as a string set in the private scenesdkother
 * preferences and removes a package once it is installed.
 */
package com.obraren.sceneadsdk.installReminder;

import android.content.Context;
import android.content.SharedPreferences;

import com.obraren.sceneadsdk.core.SceneAdSdk;

import java.util.HashSet;
import java.util.Set;

/**
 * Install reminders: the packages the user is still to be reminded to install, kept in the SDK's
 * preferences. Installing a package ends its reminder.
 */
public final class InstallReminderManager {

    private static final String PREFS = "scenesdkother";
    public static final String KEY_PENDING = "install_reminder_packages";

    private static final InstallReminderManager INSTANCE = new InstallReminderManager();

    private InstallReminderManager() {
    }

    public static InstallReminderManager getInstance() {
        return INSTANCE;
    }

    /** Drops the reminder of a package that is now installed. */
    public synchronized void handelAppInstall(String packageName) {
        // Needs SceneAdSdk.init first; before that getApplication returns null and this line
        // throws.
        SharedPreferences prefs = SceneAdSdk.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Works on a copy, because the set returned by getStringSet must not be modified; the
        // edited copy is written back only when the package was actually pending.
        Set<String> pending = new HashSet<>(prefs.getStringSet(KEY_PENDING, new HashSet<>()));
        if (pending.remove(packageName)) {
            prefs.edit().putStringSet(KEY_PENDING, pending).apply();
        }
    }
}
