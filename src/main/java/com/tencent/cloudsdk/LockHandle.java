package com.tencent.cloudsdk;

import java.io.File;
import java.nio.channels.FileLock;

/**
 * An exclusive lock on a file: tryLock gives null when the file is held elsewhere.
 */
public interface LockHandle {

  FileLock tryLock(File file);

  void unlock();
}
