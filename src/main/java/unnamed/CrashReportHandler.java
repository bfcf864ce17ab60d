/*
 * Handles an uncaught exception in three steps. It prints the stack trace, then relaunches
 * MainActivity with the trace text in the "stack_trace" extra, and then passes the same exception
 * on to the handler returned by datHKG.getUncaughtHandler.
 */
package unnamed;

import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.datHKG;

public class CrashReportHandler implements Thread.UncaughtExceptionHandler {
	final datHKG app;

	public CrashReportHandler(datHKG app) {
		this.app = app;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		throwable.printStackTrace();

		StringWriter buffer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(buffer);
		throwable.printStackTrace(printWriter);

		Intent intent = new Intent(app.getBaseContext(), MainActivity.class);
		// NEW_TASK is needed because the activity is started from the application object rather
		// than from an activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("stack_trace", buffer.toString());
		app.startActivity(intent);
		datHKG.getUncaughtHandler(app).uncaughtException(thread, throwable);
	}
}
