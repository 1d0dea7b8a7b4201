/*
 * Holds an exclusive lock on a whole file through the stream, channel and lock fields. tryLock
 * fills those fields, and unlock releases them and sets them back to null. Both methods
 * synchronize on the instance, so one object holds at most one lock at a time.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileLocker implements LockHandle {

  private static final String TAG = "at";
  public FileChannel channel = null;
  public FileLock lock = null;
  public FileOutputStream stream = null;

  @Override
  public synchronized FileLock tryLock(File file) {
    if (file == null) {
      return null;
    }
    // Drops any lock this object already holds before it opens the new file.
    unlock();
    try {
      // 获得文件通道
      this.stream = new FileOutputStream(file);
      this.channel = this.stream.getChannel();
      // 尝试独占整个文件
      this.lock = this.channel.tryLock();
      if (this.lock != null) {
        return this.lock;
      }
    } catch (Exception ee) {
      WnsClientLog.e(TAG, ">>> tryLock E: " + ee.getMessage(), ee);
    }
    // Reached when the channel's tryLock returns null or any step throws, so whatever was opened
    // is closed again.
    unlock();
    return null;
  }

  @Override
  public synchronized void unlock() {
    try {
      if (this.lock != null) {
        this.lock.release();// 释放锁资源
      }
      if (this.channel != null) {
        this.channel.close();
      }
      if (this.stream != null) {
        this.stream.close();
      }
    } catch (Exception ee) {
      WnsClientLog.e(TAG, ">>> releaseLock E: " + ee.getMessage(), ee);
    }
    this.lock = null;
    this.channel = null;
    this.stream = null;
  }
}
