/*
 * Static logger that sends each message both to the Android log and to an SQLite table shared
 * through LogReader.db. configure must run first to open that table; before that, write drops
 * lines and only logcat receives them. Each level method formats its text with buildMessage, which
 * prefixes the method name and line taken from the source thread's stack.
 */
package app.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class AppLog {

	/**
	 * source must be non-null, since its tag is read here before buildMessage's null check; the
	 * message is built twice, once for the table and once for logcat.
	 */
	public static void debug(LogSource source, String text) {
		String tag = source.tag;
		write(Log.DEBUG, tag, buildMessage(source, text));
		Log.d(tag, buildMessage(source, text));
	}

	public static void error(LogSource source, String text) {
		String tag = source.tag;
		write(Log.ERROR, tag, buildMessage(source, text));
		Log.e(tag, buildMessage(source, text));
	}

	/**
	 * Walks the source thread's current stack from the top and prefixes text with the method and
	 * line of the first frame whose class name contains the tag, e.g. "onCreate() [42]  text";
	 * with no thread, no matching frame, or any exception, text comes back unchanged.
	 */
	protected static String buildMessage(LogSource source, String text) {

		try {
			if (source == null || source.thread == null) {
				return text;
			}

			StackTraceElement[] elements = source.thread.getStackTrace();
			for (int i = 0; i < elements.length; ++i) {
				StackTraceElement element = elements[i];
				// Substring match, so the tag must occur inside a class name for any prefix to
				// appear.
				if (element.getClassName().contains(source.tag)) {
					return element.getMethodName() + "() [" + element.getLineNumber() + "]  " + text;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	public static void info(LogSource source, String text) {
		String tag = source.tag;
		write(Log.INFO, tag, buildMessage(source, text));
		Log.i(tag, buildMessage(source, text));
	}

	/**
	 * Opens the log database that write stores lines in and LogReader reads; init starts it empty.
	 */
	public static void configure(Context context, boolean init) {
		SQLiteDatabase db = context.openOrCreateDatabase("log.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS log (level INTEGER, time INTEGER, tag TEXT, text TEXT)");
		if (init) {
			// Removes every row but keeps the table.
			db.delete("log", null, null);
		}
		// Published through LogReader's package-level field, which both write and readLogs use.
		LogReader.db = db;
	}

	/**
	 * Stores one line; before configure it is dropped.
	 */
	private static void write(int level, String tag, String text) {
		SQLiteDatabase db = LogReader.db;
		if (db == null || !db.isOpen()) {
			return;
		}

		ContentValues values = new ContentValues();
		values.put("level", level);
		// Wall-clock milliseconds; readLogs orders rows by this value.
		values.put("time", System.currentTimeMillis());
		values.put("tag", tag);
		values.put("text", text);
		db.insert("log", null, values);
	}

	/**
	 * Goes only to standard error; nothing is stored in the table.
	 */
	public static void printError(Throwable e) {
		e.printStackTrace();
	}
}
