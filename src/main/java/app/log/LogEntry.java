/*
 * One log table row as read by LogReader: level, millisecond time, tag and text, printed
 * tab-indented line by line.
 */
package app.log;

public class LogEntry {

	public int level = 0;
	public long time = 0;

	public String tag = "";
	public String text = "";

	@Override
	public String toString() {

		return new StringBuffer()
		.append("\t\t" + "level : " + level + "\n")
		.append("\t\t" + "time : " + time + "\n")
		.append("\t\t" + "tag : " + tag + "\n")
		.append("\t\t" + "text : " + text + "\n")
		.toString();
	}
}
