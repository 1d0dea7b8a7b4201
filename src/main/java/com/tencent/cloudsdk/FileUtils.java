package com.tencent.cloudsdk;

import java.io.File;

/**
 * 日志文件工具: 目录大小, 文件序号 (文件名形如 "序号.后缀").
 */
public class FileUtils {

  public FileUtils(String suffix) {
    this.suffix = suffix;
  }

  public String getSuffix() {
    return suffix;
  }

  // 目录下所有文件的总字节数 (含子目录)
  public static long getDirectorySize(File dir) {
    long size = 0;
    File[] files = dir.listFiles();
    if (files == null) {
      return 0;
    }
    for (File file : files) {
      size += file.isDirectory() ? getDirectorySize(file) : file.length();
    }
    return size;
  }

  // 文件名中第一个 '.' 之前的序号, 不是数字时返回 -1
  public static int getFileIndex(File file) {
    String name = file.getName();
    int dot = name.indexOf('.');
    try {
      return Integer.parseInt(dot < 0 ? name : name.substring(0, dot));
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  private final String suffix;
}
