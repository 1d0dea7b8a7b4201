/*
 * Builds one log line as the level letter, a slash, the local date-time with three-digit
 * milliseconds, the thread name and the tag in brackets, then the message and a newline. The
 * exception's stack trace follows when one is given, and INSTANCE is a shared formatter.
 */
package com.tencent.cloudsdk;

import android.text.format.Time;
import android.util.Log;

/**
 * 日志字符串格式化器的实现
 */

public final class LogFormatter {

  public String format(int level, Thread thread, long timestamp, String tag,
      String msg, Throwable e) {
    // 手动填入毫秒数
    long timestampMiliseconds = timestamp % 1000L;
    // 转化为日期时间的描述方式
    Time time = new Time();
    // The date-time pattern below stops at whole seconds, so the milliseconds taken from the
    // timestamp are appended separately after the dot.
    time.set(timestamp);
    // 开始格式化日志内容
    StringBuilder builder = new StringBuilder();
    // 把日志级别附加到最前
    builder.append(levelName(level));
    builder.append('/');
    // 把处理后的时间串附加在日志前
    builder.append(time.format("%Y-%m-%d %H:%M:%S"));
    builder.append('.');
    // 强制 3 位毫秒数
    if (timestampMiliseconds < 10) {
      // Pads the milliseconds to three digits: 7 ms becomes "007", 45 ms becomes "045", and 123 ms
      // is appended unchanged.
      builder.append("00");
    } else if (timestampMiliseconds < 100) {
      builder.append('0');
    }
    builder.append(timestampMiliseconds);
    builder.append(' ');
    // 附加线程名称
    builder.append('[');
    if (thread == null) {
      builder.append("N/A");
    } else {
      builder.append(thread.getName());
    }
    builder.append(']');
    // log 单元
    builder.append('[');
    builder.append(tag);
    builder.append(']');
    builder.append(' ');
    builder.append(msg);
    builder.append('\n');
    // 附加异常日志的堆栈
    if (e != null) {
      builder.append("* Exception : \n");
      builder.append(Log.getStackTraceString(e));
      builder.append('\n');
    }
    return builder.toString();
  }

  // 转化为简短的日志级别名称
  public final String levelName(int level) {
    // Levels are powers of two from 1 to 32, the same codes LogcatPrinter switches on; any other
    // value maps to "-".
    switch (level) {
    case 1:
      return "V";
    case 2:
      return "D";
    case 4:
      return "I";
    case 8:
      return "W";
    case 16:
      return "E";
    case 32:
      return "A";
    default:
      return "-";
    }
  }

  /**
   * 共享的日志格式化器实例.
   */
  public static final LogFormatter INSTANCE = new LogFormatter();
}
