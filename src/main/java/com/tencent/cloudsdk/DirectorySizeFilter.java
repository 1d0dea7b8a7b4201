/*
 * Accepts a path only when it is a directory whose size from FileUtils.getDirectorySize is above
 * zero.
 */
package com.tencent.cloudsdk;

import java.io.File;
import java.io.FileFilter;

class DirectorySizeFilter implements FileFilter {
  @Override
  public boolean accept(File pathname) {
    // 只找目录
    if (!pathname.isDirectory()) {
      return false;
    }
    // 只找非空目录
    long directorySize = FileUtils.getDirectorySize(pathname);
    return directorySize > 0;
  }
}
