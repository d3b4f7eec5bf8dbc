/*
 * Adds events to the device calendar and looks them up again through the calendar content
 * provider, handing out one shared instance through getInstance. addCalendar first asks
 * getCalendarId for a calendar row and writes nothing when there is none. checkCalendarEvent
 * queries the events table on its own, so it only finds an event when it is given the same title
 * and startTime strings that were used to add it.
 */
package com.privotix.unityplugin;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.HashMap;
import java.util.TimeZone;

public class CalendarManager {

    private static final String TAG = "CalendarManager";
    private static CalendarManager mInstance;

    /**
     * Creates the single instance on first use; synchronized on the class so two first callers
     * cannot each build one.
     */
    public static synchronized CalendarManager getInstance() {
        if (mInstance == null) {
            mInstance = new CalendarManager();
        }
        return mInstance;
    }

    /**
     * Returns the _ID of whichever calendar row the provider lists first, with no selection or
     * sort. Returns -1 when the query gives no cursor or no rows, and always closes the cursor.
     */
    private long getCalendarId(ContentResolver resolver) {
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
            new String[]{CalendarContract.Calendars._ID}, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    public void addCalendar(Context context, HashMap<String, String> params) {
        ContentResolver resolver = context.getContentResolver();
        long calendarId = getCalendarId(resolver);
        // Without a calendar there is nowhere to attach the event, so the method only logs a
        // warning and inserts nothing.
        if (calendarId < 0) {
            Utile.LogWarn(TAG, "addCalendar, no calendar");
            return;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, params.get("title"));
        values.put(CalendarContract.Events.DESCRIPTION, params.get("description"));
        // startTime and endTime are epoch milliseconds written as decimal text. A missing or
        // non-numeric value throws NumberFormatException before anything is inserted.
        values.put(CalendarContract.Events.DTSTART, Long.parseLong(params.get("startTime")));
        values.put(CalendarContract.Events.DTEND, Long.parseLong(params.get("endTime")));
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        resolver.insert(CalendarContract.Events.CONTENT_URI, values);
    }

    public boolean checkCalendarEvent(Context context, HashMap<String, String> params) {
        // DTSTART is compared with the raw startTime string, and the title must match exactly.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
            new String[]{CalendarContract.Events._ID},
            CalendarContract.Events.TITLE + " = ? AND " + CalendarContract.Events.DTSTART + " = ?",
            new String[]{params.get("title"), params.get("startTime")}, null);
        try {
            // A null cursor counts as not found.
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
