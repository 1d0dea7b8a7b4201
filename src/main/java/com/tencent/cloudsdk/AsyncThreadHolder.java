/*
 * Starts one shared background HandlerThread named "asynThread" when the class first loads.
 */
package com.tencent.cloudsdk;

import android.os.HandlerThread;

public class AsyncThreadHolder {
  public static HandlerThread workerThread;

  static {
    workerThread = new HandlerThread("asynThread");
    workerThread.start();
  }
}
