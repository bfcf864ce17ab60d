/*
 * Turns a thrown exception into one description string for Google Analytics exception reports:
 * "Thread: " and the thread name, then ", Stacktrace: " and the full printed stack trace,
 * including causes.
 */
package unnamed;

import com.google.android.gms.analytics.ExceptionParser;

import java.io.PrintWriter;
import java.io.StringWriter;

import net.seltera.dathkg_reborn.datHKG;

public class ThreadExceptionParser implements ExceptionParser {
	final datHKG app;

	public ThreadExceptionParser(datHKG app) {
		this.app = app;
	}

	@Override
	public String getDescription(String threadName, Throwable throwable) {
		StringWriter buffer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(buffer);
		throwable.printStackTrace(printWriter);
		return "Thread: " + threadName + ", Stacktrace: " + buffer.toString();
	}
}
