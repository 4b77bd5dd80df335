/*
 * Installs itself once, through init, as the process-wide uncaught exception handler and keeps the
 * handler it replaced. On a crash it logs a line and queues a stack-trace write on a single
 * background thread. It then waits one second, passes the crash to the earlier handler and kills
 * the process.
 */
package io.fennemex.oversea.customer.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Volatile with double-checked locking; later init calls return the first instance and ignore
	 * their context.
	 */
	private static volatile CrashHandler sInstance;
	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd_HH-mm-ss");
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private ExecutorService mExecutorService;
	private Context mContext;

	public static CrashHandler init(Context context){
		if(sInstance == null){
			synchronized (CrashHandler.class){
				if(sInstance == null){
					sInstance = new CrashHandler(context);
				}
			}
		}
		return sInstance;
	}

	private CrashHandler(Context context) {
		// Read before replacing it, or the chained call at the end would reach this handler again.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		mExecutorService = Executors.newSingleThreadExecutor();
		mContext = context;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		LogUtil.e("crashHandler", "thread = " + t.getName() + ", msg = " + e.getLocalizedMessage());

		handleException(e);

		// The log write runs on the executor, so this sleep is its only time budget; a slower
		// write is cut off when the process ends.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} finally {
			// Runs even if the sleep is interrupted, so the crash is always forwarded and the
			// process always ends.
			mDefaultHandler.uncaughtException(t, e);
			exit();
		}
	}

	private void handleException(final Throwable ex) {
		if(ex == null){
			return;
		}

		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				final String logText = Log.getStackTraceString(ex);
				try {
					String crashLogsDir = getCrashLogsDir();
					if (crashLogsDir != null) {
						// Names carry the time to the second, so two crashes in the same second
						// write to the same file.
						String fileName = "cssdk-" +
								mSimpleDateFormat.format(new Date()) +
								".log";

						FileOutputStream fos = new FileOutputStream(crashLogsDir + "/" + fileName);
						fos.write(logText.getBytes());
						fos.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			// Tries a shared external folder first, then the app's external files folder when that
			// one cannot be created or written. Returns null when storage isn't mounted or neither
			// folder is available, and then nothing is written.
			private String getCrashLogsDir() {
				boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
				String dirString = null;
				if (sdCardExist) {
					String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.fennemex/crashLogs";

					File f = new File(dir);
					if (!f.exists()) {
						f.mkdirs();
					}

					if (!f.exists() || !f.canWrite()) {
						f = mContext.getExternalFilesDir("crashLogs");
					}

					if (f != null) {
						dirString = f.getAbsolutePath();
					}
				}
				return dirString;
			}
		});
	}

	private void exit(){
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
}
