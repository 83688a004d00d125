/*
 * Holds the log database opened by AppLog.configure and reads every stored row back as LogEntry
 * objects, oldest first; AppLog.write inserts through the same field. Before configure, or once
 * the database is closed, readLogs returns null.
 */
package app.log;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class LogReader {

	static SQLiteDatabase db = null;

	public static List<LogEntry> readLogs() {

		if (db == null || !db.isOpen()) {
			return null;
		}

		List<LogEntry> list = new ArrayList<LogEntry>();
		// Columns are requested in this order, so indexes 0 to 3 below are level, time, tag and
		// text.
		Cursor cursor = db.query("log", new String[] { "level", "time", "tag", "text" }, null, null, null, null, "time ASC");
		while (cursor.moveToNext()) {

			LogEntry entry = new LogEntry();
			entry.level = cursor.getInt(0);
			entry.time = cursor.getLong(1);
			entry.tag = cursor.getString(2);
			entry.text = cursor.getString(3);

			list.add(entry);
		}
		cursor.close();
		return list;
	}
}
