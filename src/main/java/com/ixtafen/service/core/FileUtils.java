/*
 * Creates directories for file paths and reads streams or files into bytes or text, reporting read
 * failures as null instead of throwing.
 */
package com.ixtafen.service.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.flow.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {
  /**
   * Text after the last dot, cut at '?', counts as a file suffix unless it holds a '/'. With a
   * suffix and no existing file, it creates the parent up to the last '/'; without a suffix, it
   * creates the whole path as a directory. So /x/y/a.png makes /x/y, while /x/y/data makes
   * /x/y/data itself.
   */
  public static void ensureParentDirs(String path) {
    if (path == null || path.equals("")) return;
    File file = new File(path);
    String suffix = null;
    int index = path.lastIndexOf(".");
    if (index != -1 && path.length() > index + 1) {
      suffix = path.substring(index + 1);
      if (suffix.contains("/")) {
        suffix = null;
      } else if (suffix.contains("?")) {
        suffix = suffix.substring(0, suffix.indexOf("?"));
      }
    }
    if (suffix == null) {
      file.mkdirs();
    } else if (!file.exists()) {
      int f_index = path.lastIndexOf("/");
      if (f_index != -1) {
        path = path.substring(0, f_index);
        if (path != null) {
          File parent = new File(path);
          parent.mkdirs();
        }
      }
    }
  }

  public static final class FileIo {

    /**
     * Reads to end of stream and passes both streams to IoUtils.closeQuietly in every case; an
     * IOException yields null rather than the partial data.
     */
    @Nullable
    public static byte[] readBytes(@NonNull InputStream inputStream) {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      boolean readFailed = false;
      try {
        byte[] buffer = new byte[16 * 1024];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
          output.write(buffer, 0, bytesRead);
        }
      } catch (IOException e) {
        e.printStackTrace();
        readFailed = true;
      } finally {
        IoUtils.closeQuietly(inputStream, output);
      }
      return readFailed ? null : output.toByteArray();
    }

    /**
     * Returns null when the file cannot be opened or read; the bytes are decoded with the platform
     * default charset.
     */
    @Nullable
    public static String readText(@NonNull String path) {
      byte[] buffer;
      String output = null;
      FileInputStream inputStream = null;
      boolean readFailed = false;
      try {
        inputStream = new FileInputStream(new File(path));
        buffer = readBytes(inputStream);
      } catch (IOException e) {
        e.printStackTrace();
        readFailed = true;
        buffer = null;
      } finally {
        IoUtils.closeQuietly(inputStream);
      }
      if (!readFailed && buffer != null) {
        output = new String(buffer);
      }
      return output;
    }
  }
}
