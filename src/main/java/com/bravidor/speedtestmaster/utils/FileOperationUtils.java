/*
 * Measures, reports and deletes the application's cache directory. clearCache logs the current
 * size as a "clear_cache" event and then deletes the directory recursively. getTotalCacheSize
 * formats the same measurement for display. isClearCache compares it with a fixed threshold.
 */
package com.bravidor.speedtestmaster.utils;

import android.os.Bundle;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.AppUtil;

import java.io.File;

public class FileOperationUtils {

  /**
   * 60 × 1024 × 1024 = 62,914,560 bytes.
   */
  private static final long THRESHOLD = 60 * 1024 * 1024;

  public static void clearCache() {
    // The size is measured before deletion, so the logged value is how much the cache held before
    // clearing.
    final long cacheSize = getFolderSize(SpeedTestApplication.getInstance().getCacheDir());
    final Bundle bundle = new Bundle();
    bundle.putLong("size", cacheSize);
    AppUtil.logEvent("clear_cache", bundle);
    deleteDir(SpeedTestApplication.getInstance().getCacheDir());
  }

  /**
   * Deletes children depth-first so each directory is empty before its own delete. It stops at the
   * first failure and also removes the directory it was given.
   */
  private static boolean deleteDir(File dir) {
    if (dir != null && dir.isDirectory()) {
      String[] chiendren = dir.list();
      if (chiendren != null) {
        for (int i = 0; i < chiendren.length; i++) {
          boolean success = deleteDir(new File(dir, chiendren[i]));
          if (!success) {
            return false;
          }
        }
      }
      return dir.delete();
    } else if (dir != null && dir.isFile()) {
      return dir.delete();
    } else {
      return false;
    }
  }


  /**
   * Adds up file lengths recursively. If an exception is thrown, it is printed and the partial sum
   * reached so far is returned.
   */
  private static long getFolderSize(File file) {
    long size = 0;
    try {
      File[] fileList = file.listFiles();
      if (fileList != null) {
        for (int i = 0; i < fileList.length; i++) {
          // 如果下面还有文件
          if (fileList[i].isDirectory()) {
            size = size + getFolderSize(fileList[i]);
          } else {
            size = size + fileList[i].length();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return size;
  }

  public static String getTotalCacheSize() {
    final long size = getFolderSize(SpeedTestApplication.getInstance().getCacheDir());
    return SpeedTestUtils.formatBytes(size);
  }

  public static boolean isClearCache(){
    final long size = getFolderSize(SpeedTestApplication.getInstance().getCacheDir());
    // Returns true once the cache reaches the threshold exactly or goes beyond it.
    return size >= THRESHOLD;
  }
}
