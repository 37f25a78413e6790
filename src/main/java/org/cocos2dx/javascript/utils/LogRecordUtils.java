/*
 * Writes each record both to logcat at info level and to an append-only text file, one UTF-8 line
 * per call.
 */
package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the game's log records: each goes to logcat and is appended as one line
 * ("time tag: content") to {@link #FILE_NAME} in the app's files directory.
 */
public class LogRecordUtils {

    public static final String FILE_NAME = "game_log_record.txt";

    public static void record(Context context, String tag, String content) {
        Log.i(tag, content);
        // A new formatter is made on every call. Times have second precision and use the device's
        // default time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String line = time + " " + tag + ": " + content + "\n";
        // The file is opened in append mode and closed after each write. On an I/O failure the
        // stack trace is printed and the line is lost from the file, though logcat still has it.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME), true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
