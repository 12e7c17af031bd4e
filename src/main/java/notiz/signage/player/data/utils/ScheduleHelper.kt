/*
 * Decides whether a Schedule allows playback right now by requiring three checks to pass together:
 * a day-of-week match, a date range and a time-of-day window. isScheduled runs on the IO
 * dispatcher, treats a null schedule as always playable and turns any exception thrown in its body
 * into false. Abbreviated day names from the schedule are mapped to full English day names before
 * they are compared with today. A separate duration helper derives a playback length in
 * milliseconds from a media item's schedule.
 */
package notiz.signage.player.data.utils

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import notiz.signage.player.domain.model.Media
import notiz.signage.player.domain.model.Schedule
import org.joda.time.DateTime
import org.joda.time.LocalTime
import java.util.Locale

/**
 * Helper object for managing content schedules and playback timing.
 * 
 * Determines if content should be displayed based on:
 * - Date ranges (start/end dates)
 * - Time ranges (daily play times)
 * - Day of week selection
 * - Calculates playback duration based on schedule constraints
 * 
 * The schedule check runs on the IO dispatcher.
 */
object ScheduleHelper {
    
    private const val TAG = "Playlist"

    /**
     * True for null or when all five fields are empty; a schedule with only days set is therefore
     * not empty.
     */
    fun isScheduleEmpty(schedule: Schedule?): Boolean {
        if (schedule == null) {
            return true
        }

        return schedule.startDate.isEmpty()
            && schedule.endDate.isEmpty()
            && schedule.startTime.isEmpty()
            && schedule.endTime.isEmpty()
            && schedule.days.isEmpty()
    }

    suspend fun isScheduled(schedule: Schedule?): Boolean = withContext(Dispatchers.IO) {
        try {
            if (schedule == null) {
                return@withContext true
            }
            // Days are uppercased, so "mon" and "Mon" both become MON before daysConverter matches
            // them.
            val playDays = mutableSetOf<String>()
            schedule.days.forEach { i ->
                playDays.add(i.day.uppercase())
            }

            val now = DateTime.now()
            var dayMatchesToday = true
            val dateCheck = checkDate(schedule)
            val timeCheck = checkTime(schedule)
            // An empty day list leaves dayMatchesToday true, so every day passes. Entries that are
            // not three-letter abbreviations are dropped by daysConverter, and if none survive, no
            // day matches and the schedule is off.
            if (playDays.isNotEmpty()) {
                val daysConverter = daysConverter(playDays)
                dayMatchesToday = daysConverter.contains(
                    now.dayOfWeek().getAsText(Locale.ENGLISH).uppercase()
                )
            }

            Log.d(TAG, "dateCheck ---> $dateCheck")
            Log.d(TAG, "timeCheck------> $timeCheck")

            return@withContext dayMatchesToday && dateCheck && timeCheck

        } catch (e: Exception) {

            return@withContext false

        }
    }

    /**
     * Times must be "HH:mm"; a missing or empty one puts no limit on the time of day. A parse
     * failure propagates to isScheduled, which returns false.
     */
    private fun checkTime(schedule: Schedule): Boolean {
        val currentTime: LocalTime = LocalTime.now()
        val startTime: String? = schedule.startTime
        val endTime: String? = schedule.endTime
        // Both bounds are required for a window, so start 09:00 with an empty end passes even at
        // 03:00.
        if (startTime.isNullOrEmpty() || endTime.isNullOrEmpty()) {
            return true
        }

        val startTimeOfDay: LocalTime? =  LocalTime.parse(
            startTime,
            org.joda.time.format.DateTimeFormat.forPattern("HH:mm")
        )

        val endTimeOfDay = LocalTime.parse(
            endTime,
            org.joda.time.format.DateTimeFormat.forPattern("HH:mm")
        )

        // This runs before the end check, so a start still ahead of now rejects, but for the
        // morning part of a window that spans midnight (e.g. 22:00–06:00 before 06:00).
        if (startTimeOfDay != null && startTimeOfDay.isAfter(currentTime)) {
            return endTimeOfDay != null && endTimeOfDay.isBefore(startTimeOfDay) && !endTimeOfDay.isBefore(currentTime)
        }

        // From here on, start is at or before now. An end earlier than the start marks a window
        // that wraps past midnight, e.g. 22:00–06:00, and at 23:00 that window passes here.
        if (endTimeOfDay != null && startTimeOfDay != null && endTimeOfDay.isBefore(startTimeOfDay)) {
            return true
        }

        Log.d(TAG, "currentTime---> $currentTime  startTime ----> $startTimeOfDay  endTime ----> $endTimeOfDay")

        if (startTimeOfDay == null && endTimeOfDay == null) {
            return true
        }

        // An ordinary window is inclusive at both ends, so 09:00–17:00 passes at 09:00 and through
        // 17:00 itself.
        return if (startTimeOfDay != null && endTimeOfDay != null) {
            (startTimeOfDay.isBefore(currentTime) || startTimeOfDay == currentTime) &&
                    (endTimeOfDay.isAfter(currentTime) || endTimeOfDay == currentTime)
        } else if (startTimeOfDay == null && endTimeOfDay != null) {
            endTimeOfDay.isAfter(currentTime)
        } else {
            startTimeOfDay!!.isBefore(currentTime)
        }
    }

    /**
     * Date strings go to Joda's DateTime constructor, so ISO-8601 text is expected. A parse
     * failure returns true here, so a malformed date never stops playback.
     */
    private fun checkDate(schedule: Schedule?): Boolean {
        return try {
            val now = DateTime.now()

            if (schedule == null || (schedule.startDate.isEmpty() && schedule.endDate.isEmpty())) {
                return true
            }

            when {
                // With only a start, the full instant is compared, so a date-only value opens at
                // midnight of that day in the default zone.
                schedule.startDate.isNotEmpty() && schedule.endDate.isEmpty() -> {
                    val start = DateTime(schedule.startDate)
                    now.isAfter(start) || now.isEqual(start)
                }
                schedule.endDate.isNotEmpty() && schedule.startDate.isEmpty() -> {
                    val end = DateTime(schedule.endDate)
                    now.isBefore(end) || now.isEqual(end)
                }
                else -> {
                    // With both bounds, only calendar days are compared, so the end day counts in
                    // full whatever time it carries.
                    val start = DateTime(schedule.startDate)
                    val end = DateTime(schedule.endDate)
                    val today = now.toLocalDate()
                    today >= start.toLocalDate() && today <= end.toLocalDate()
                }
            }
        } catch (e: Exception) {
            true
        }
    }

    /**
     * With both times set, the result is the milliseconds left until today's end time, e.g. at
     * 14:00 with end 15:30 that is 5400 s, or 5400000. With only a start date, the fixed 500000 is
     * returned. With an end date, the result is the milliseconds until the start of that day.
     * Otherwise media.duration is returned unchanged.
     */
    private fun duration(media: Media): Int {
        val now = org.joda.time.DateTime.now()

        val schedule = media.schedule ?: return media.duration

        val startDate = schedule.startDate
        val expireDate = schedule.endDate
        val startTime = schedule.startTime
        val endTime = schedule.endTime

        return when {
            // The end time goes through Joda's ISO LocalTime parser rather than the HH:mm pattern
            // used by checkTime, and it turns negative once the end time has passed.
            startTime.isNotEmpty() && endTime.isNotEmpty() -> org.joda.time.Seconds.secondsBetween(
                now.withTime(now.toLocalTime()),
                now.withTime(org.joda.time.LocalTime.parse(endTime))
            ).seconds * 1000

            startDate.isNotEmpty() && expireDate.isEmpty() -> 500000
            expireDate.isNotEmpty() -> org.joda.time.Seconds.secondsBetween(
                now.withTime(now.toLocalTime()),
                org.joda.time.DateTime(expireDate).withTimeAtStartOfDay()
            ).seconds * 1000

            else -> media.duration
        }
    }

    /**
     * Maps uppercase three-letter abbreviations to the full names that Joda's English day text
     * gives once uppercased; any other entry, including a full day name, is dropped.
     */
    private fun daysConverter(mutableSet: Set<String>): Set<String> {
        val playDays = mutableSetOf<String>()
        for (day in mutableSet) {
            when (day) {
                "MON" -> playDays.add("MONDAY")
                "TUE" -> playDays.add("TUESDAY")
                "WED" -> playDays.add("WEDNESDAY")
                "THU" -> playDays.add("THURSDAY")
                "FRI" -> playDays.add("FRIDAY")
                "SAT" -> playDays.add("SATURDAY")
                "SUN" -> playDays.add("SUNDAY")
            }
        }

        return playDays
    }
}
