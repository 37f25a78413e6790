/*
 * Converts between calendar dates, timestamps and clock-style durations.
 */
package com.tornetra.animal_elimination.utils

import java.util.Calendar
import java.util.Locale

object DateTimeUtils {

    /**
     * Local midnight of the date, in milliseconds; month counts from 1.
     */
    fun dateConvertToTimestamp(year: Int, month: Int, day: Int): Long {
        val calendar = Calendar.getInstance()
        // clear() drops the current time of day, leaving midnight.
        calendar.clear()
        calendar.set(year, month - 1, day)
        return calendar.timeInMillis
    }

    /**
     * Milliseconds as "mm:ss".
     */
    fun formatTime(millis: Long): String {
        // Example: 125400 ms is 125 s, giving "02:05"; minutes are not wrapped at 60.
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
