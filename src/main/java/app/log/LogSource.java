/*
 * Names a log origin: tag for logcat and stack-frame matching, thread to inspect (may be null),
 * display name.
 */
package app.log;

public class LogSource {

	public LogSource(String name, String tag, Thread thread) {
		this.name = name;
		this.tag = tag;
		this.thread = thread;
	}

	public String name;
	public String tag;
	public Thread thread;

	@Override
	public String toString() {
		return name;
	}
}
