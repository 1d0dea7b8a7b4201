package com.tencent.cloudsdk;

/**
 * 日志打印器的基类: 每条日志由子类按级别输出.
 */
public abstract class LogPrinterBase {

  protected abstract void println(int level, Thread thread, long timestamp,
      String tag, String msg, Throwable e);
}
