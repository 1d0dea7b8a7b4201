/*
 * Forwards log entries to Android Logcat, choosing the Log method by the numeric level code;
 * INSTANCE is a shared printer.
 */
package com.tencent.cloudsdk;

import android.util.Log;

public final class LogcatPrinter extends LogPrinterBase {

  @Override
  protected void println(int level, Thread thread, long timestamp, String tag,
      String msg, Throwable e) {
    // 转化为 Android Logcat 的级别方式
    switch (level) {
    // A level outside 1, 2, 4, 8, 16 and 32 matches no case and prints nothing.
    case 1:
      Log.v(tag, msg, e);
      break;
    case 2:
      Log.d(tag, msg, e);
      break;
    case 4:
      Log.i(tag, msg, e);
      break;
    case 8:
      Log.w(tag, msg, e);
      break;
    case 16:
      Log.e(tag, msg, e);
      break;
    case 32:
      // ASSERT 级别按 ERROR 打印
      Log.e(tag, msg, e);
      break;
    }
  }

  /**
   * 共享的日志打印器实例.
   */
  public static final LogcatPrinter INSTANCE = new LogcatPrinter();
}
