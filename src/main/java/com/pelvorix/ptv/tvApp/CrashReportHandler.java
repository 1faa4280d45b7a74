package com.pelvorix.ptv.tvApp;

import android.util.Log;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class CrashReportHandler implements Thread.UncaughtExceptionHandler {

  public final PtvApplication application;

  public CrashReportHandler(PtvApplication application) {
    this.application = application;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable) {
    // Writes a crash report to the app's files directory, then ends the process.
    // Write the crash details to a file before the process is killed.
    try {
      String header = "Time: " + System.currentTimeMillis() + "\n";
      String report = header + Log.getStackTraceString(throwable);
      FilesKt.writeText(new File(application.getFilesDir(), "unsent_crash.txt"), report, Charsets.UTF_8);
    } catch (Exception e) {
      e.printStackTrace();
    }
    android.os.Process.killProcess(android.os.Process.myPid());
    System.exit(1);
    throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
  }
}
