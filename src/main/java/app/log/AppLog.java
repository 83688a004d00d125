package app.log;

import android.content.Context;
import android.util.Log;

public class AppLog {

	/**
	 * source must not be null: its tag is read before buildMessage's null check.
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
	 * Prefixes text with "method() [line]  " from the first frame of source.thread whose class
	 * name contains the tag. Returns text unchanged when there is no thread, no frame matches or
	 * an exception occurs.
	 */
	protected static String buildMessage(LogSource source, String text) {

		try {
			if (source == null || source.thread == null) {
				return text;
			}

			StackTraceElement[] elements = source.thread.getStackTrace();
			for (int i = 0; i < elements.length; ++i) {
				StackTraceElement element = elements[i];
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

	public static void configure(Context context, boolean init) {
	}

	private static void write(int level, String tag, String text) {
	}

	public static void printError(Throwable e) {
		e.printStackTrace();
	}
}
