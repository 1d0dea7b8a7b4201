/*
 * Accepts files whose names end with the owning FileUtils' suffix and whose index from
 * FileUtils.getFileIndex is not -1.
 */
package com.tencent.cloudsdk;

import java.io.File;
import java.io.FileFilter;

class SuffixFileFilter implements FileFilter {
  
  SuffixFileFilter(FileUtils that) {
    owner = that;
  }

  @Override
  public boolean accept(File file) {
    // 文件后缀名必须是设置过的后缀名
    if (!file.getName().endsWith(owner.getSuffix())) {
      return false;
    }
    // 文件必须有有效的序号
    if (FileUtils.getFileIndex(file) == -1) {
      return false;
    }
    return true;
  }

  final FileUtils owner;
}
