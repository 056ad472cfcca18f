/*
 * Downloads HTTP files into a per-app directory and reports results through per-request callbacks
 * and an optional instance-wide listener. download() resolves the target file, through the
 * CacheStrategy if one is set and otherwise through getFile. It either answers at once from a
 * fresh cached file or hands the request to startDownloadThread, which pushes it on the static
 * pendingTasks stack. processQueue pops tasks, records their URLs in the static downloadingUrls
 * list and submits a DownloadRunnable, which writes a .cache file, renames it into place, reports,
 * frees its URL and calls processQueue again. init must run first so homePath names a real
 * directory.
 */
package com.ixtafen.service.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.ixtafen.lib.log.IxtafenLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FileDownloader {

  @Nullable
  public final DownloadListener listener;
  /**
   * Shared by every FileDownloader instance and also used as a lock; tasks are popped from the
   * top, so the most recently requested URL starts first.
   */
  public static final Stack<DownloadTask> pendingTasks;
  /**
   * With no core threads, at most one thread and an unbounded queue, submitted runnables run one
   * after another on a single thread that ends after one idle second. threadMaxSize therefore
   * limits how many URLs are submitted, not how many transfer at once.
   */
  public static final ThreadPoolExecutor executor;

  /**
   * When null, download() skips the freshness check and always fetches into getFile(url).
   */
  public CacheStrategy cacheStrategy;
  /**
   * When true, processQueue submits a URL even if the same URL is already in downloadingUrls.
   */
  public boolean canDownloadSyncLikeFile = false;

  /**
   * Compared with the size of the static downloadingUrls list, so URLs submitted by other
   * instances count toward this limit too.
   */
  public int threadMaxSize = 3;

  /**
   * Set by stop() and cleared by every download() call; read by processQueue and at the start of
   * each DownloadRunnable.
   */
  public boolean stopped = false;

  /**
   * Empty until init; paths are built by plain concatenation, so the value must end with a
   * separator.
   */
  public static String homePath;
  /**
   * Synchronized list of URLs handed to the executor and not yet finished; each DownloadRunnable
   * removes its URL when it ends, whether it succeeded, failed or was stopped.
   */
  public static final List<String> downloadingUrls;

  static {
    pendingTasks = new Stack<>();
    executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
      new LinkedBlockingQueue<>(), new DownloadThreadFactory());
    homePath = "";
    downloadingUrls = Collections.synchronizedList(new ArrayList<>());
  }

  public final DownloadDispatcher dispatcher = new DownloadDispatcher();

  public FileDownloader() {
    this(null);
  }

  public FileDownloader(@Nullable DownloadListener listener) {
    this.listener = listener;
  }

  public static boolean exists(String url) {
    return getFile(url).exists();
  }

  /**
   * Builds homePath + name + "." + suffix from getUrlMd5 and getPrefix; a URL ending in
   * /ads/banner.png?v=2 gives homePath + "banner.png". A null suffix is concatenated as the text
   * null.
   */
  public static File getFile(String url) {
    String md5 = getUrlMd5(url);
    String prefix = getPrefix(url);
    return new File(homePath + md5 + "." + prefix);
  }

  /**
   * The suffix is appended as given, so it must carry its own leading dot.
   */
  public static File getFileByHash(String hash, String suffix) {
    return new File(homePath + hash + suffix);
  }

  public static String getHomePath() {
    return homePath;
  }

  /**
   * Returns the text after the last dot, cut at the first '?', so banner.png?v=2 gives png. It
   * returns null for null or empty input, when there is no dot or nothing follows it, or when that
   * text holds a '/', as when the only dot is in the host name.
   */
  public static String getPrefix(@Nullable String url) {
    if (url != null && !url.isEmpty()) {
      int index = url.lastIndexOf(".");
      if (index != -1 && url.length() > index + 1) {
        url = url.substring(index + 1);
        if (url.contains("/")) {
          return null;
        } else if (url.contains("?")) {
          return url.substring(0, url.indexOf("?"));
        } else {
          return url;
        }
      }
    }
    return null;
  }

  /**
   * For most URLs this returns the last path segment without its extension or query. The segment
   * starts after the last '/', or after the first backslash when no '/' sits past index 0, and
   * ends at the last '.' if there is one, else at the first '?'. If the last dot comes before the
   * last '/', substring throws, the exception is printed and the digest below is used instead.
   */
  @Nullable
  public static String getUrlMd5(String url) {
    try {
      int startIndex = url.lastIndexOf("/");
      int endIndex = url.indexOf("?");
      int startIndex2 = url.indexOf("\\");
      int endIndex2 = url.lastIndexOf(".");
      if (endIndex2 > 0){
        if (startIndex > 0) {
          return url.substring(startIndex + 1,endIndex2);
        }
        if (startIndex2 > 0) {
          return url.substring(startIndex2 + 1,endIndex2);
        }
      }
      if (endIndex > 0) {
        if (startIndex > 0) {
          return url.substring(startIndex + 1,endIndex);
        }
        if (startIndex2 > 0) {
          return url.substring(startIndex2 + 1,endIndex);
        }
      }
      if (startIndex > 0) {
        return url.substring(startIndex + 1);
      }
      if (startIndex2 > 0) {
        return url.substring(startIndex2 + 1);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached for null input (its NullPointerException is caught above), when no separator sits
    // past index 0, or after a substring threw; null or empty input returns null.
    String cacheKey = null;
    if (url != null && !url.isEmpty()) {
      try {
        MessageDigest mDigest = MessageDigest.getInstance("MD5");
        mDigest.update(url.getBytes(StandardCharsets.UTF_8));
        byte[] bytes = mDigest.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
          int unsignedByte = b < 0 ? b + 256 : b;
          if (unsignedByte < 16) {
            sb.append("0");
          }
          String hex = Integer.toHexString(unsignedByte);
          if (hex.length() < 2)  {
            hex = "0" + hex;
          }
          sb.append(hex);
        }
        cacheKey = sb.toString();
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      }
    }
    return cacheKey;
  }

  /**
   * Starts queued tasks until the stack is empty or downloadingUrls reaches threadMaxSize,
   * recursing once for each task it starts. Both locks are reentrant, so the recursive call does
   * not block, and they are taken in the same order as in startDownloadThread: this first, then
   * pendingTasks.
   */
  public final synchronized void processQueue() {
    if (stopped) {
      return;
    }
    synchronized (pendingTasks) {
      if(!pendingTasks.isEmpty() && downloadingUrls.size() < threadMaxSize) {
        DownloadTask task = pendingTasks.pop();
        String url = task.url;
        // A popped task whose URL is already in flight is not pushed back, its callback is not
        // called, and no further task is started in this pass.
        if (canDownloadSyncLikeFile || !downloadingUrls.contains(url)) {
          downloadingUrls.add(url);
          executor.execute(new DownloadRunnable(task));
          processQueue();
        }

      }
    }
  }

  public static DownloadInfo createInfo(String url, String path) {
    DownloadInfo info = new DownloadInfo();
    info.url = url;
    info.path = path;
    return info;
  }

  public static final class DownloadTask {
    public String url;
    public String path;
    @Nullable
    public DownloadCallback callback;

    public DownloadTask(String url, String path, @Nullable DownloadCallback callback) {
      this.url = url;
      this.path = path;
      this.callback = callback;
    }
  }

  /**
   * onResult runs on the executor thread for fetched files, but on the thread that called
   * download() when the result is immediate, as for an invalid URL or a fresh cached file.
   */
  public abstract static class DownloadCallback {

    @WorkerThread
    public abstract void onResult(
      @NonNull DownloadInfo info,
      @NonNull DownloadResult result
    );

  }

  /**
   * Both methods default to doing nothing, so an implementation overrides only the events it
   * needs.
   */
  public interface DownloadListener {
    default void onResult(
      @NonNull DownloadInfo info,
      @NonNull DownloadResult result
    ) {
    }

    default void onProgress(
      @NonNull DownloadInfo info,
      float progress
    ) {
    }
  }

  /**
   * Forwards each event to the instance's listener when one was given; a FileDownloader built with
   * the no-argument constructor drops these events.
   */
  public final class DownloadDispatcher implements DownloadListener {
    public final void onResult(
      @NonNull DownloadInfo info,
      @NonNull DownloadResult result
    ) {
      DownloadListener listener = FileDownloader.this.listener;
      if (listener != null) {
        listener.onResult(info, result);
      }
    }

    public final void onProgress(
      @NonNull DownloadInfo info,
      float progress
    ) {
      DownloadListener listener = FileDownloader.this.listener;
      if (listener != null) {
        listener.onProgress(info, progress);
      }
    }
  }

  /**
   * The counter belongs to this factory and the executor holds a single factory, so thread names
   * run IxtafenAd-01, IxtafenAd-02 and so on as idle threads are replaced.
   */
  public static final class DownloadThreadFactory implements ThreadFactory {
    public AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable r) {
      Thread thread = new Thread(r);
      thread.setName(String.format(Locale.getDefault(), "IxtafenAd-%02d",
        threadCounter.getAndIncrement()));
      return thread;
    }
  }

  /**
   * Acts only while homePath is empty, so later calls keep the first directory. The path ends with
   * a separator, so ensureParentDirs finds no suffix and creates the directory itself.
   */
  public static void init(@NonNull Context context) {
    if (homePath.isEmpty()) {
      homePath = context.getFilesDir().getPath() + File.separator + "ixtafenAd" + File.separator;
      FileUtils.ensureParentDirs(homePath);
      IxtafenLog.i(homePath);
    }
  }

  /**
   * Only the chosen constructor matters, never its argument: new DownloadResult(null) binds to the
   * Object form (failure, -1), because null cannot be an int, while new DownloadResult(0) binds to
   * the int form (in progress, 1).
   */
  public static final class DownloadResult {
    public int status;

    // success
    public DownloadResult() {
      status = 2;
    }

    // failure
    public DownloadResult(Object o) {
      status = -1;
    }

    // still downloading
    public DownloadResult(int i){
      status = 1;
    }
  }

  public static final class DownloadInfo {
    public String url;
    public String path;
  }

  public void download(String url) {
    download(url, null);
  }

  public void setCacheFactory(CacheStrategy cacheFactory) {
    this.cacheStrategy = cacheFactory;
  }

  public void setCanDownloadSyncLikeFile(boolean canDownloadSyncLikeFile) {
    this.canDownloadSyncLikeFile = canDownloadSyncLikeFile;
    if (canDownloadSyncLikeFile) {
      setThreadMaxSize(1);
    }
  }

  public void setThreadMaxSize(int threadMaxSize) {
    this.threadMaxSize = threadMaxSize;
  }

  /**
   * Answers synchronously when no network access is needed and otherwise queues a fetch. Every
   * call clears stopped, so a single download() resumes a stopped downloader.
   */
  public void download(String url, @Nullable DownloadCallback callback) {
    stopped = false;
    // Any string starting with http, https included, passes; null and anything else report failure
    // with no path to both the listener and the callback.
    if (url == null || !url.startsWith("http")) {
      DownloadInfo info = createInfo(url, null);
      DownloadResult result = new DownloadResult(null);
      dispatcher.onResult(
        createInfo(url, null),
        result
      );
      if (callback != null) callback.onResult(info, result);
    } else {
      File file = cacheStrategy != null ? cacheStrategy.getCacheFile(url) : FileDownloader.getFile(url);
      // Without a CacheStrategy an existing file is never reused; the fetch always runs and
      // replaces it.
      if (cacheStrategy == null || !file.exists()) {
        if (cacheStrategy == null) {
          IxtafenLog.logLibInfo("IxtafenService", "未开启文件缓存,重新下载:" + file.getName());
        } else {
          IxtafenLog.logLibInfo("IxtafenService", "缓存文件不存在,重新下载:" + file.getName());
        }
        startDownloadThread(url, file.getAbsolutePath(), callback);
      } else {
        // A fresh cached file is reported as success with its absolute path, and no request is
        // made.
        if (cacheStrategy.isExpired(file, url)) {
          IxtafenLog.logLibInfo("IxtafenService", "缓存文件超时,重新下载:" + file.getName());
          startDownloadThread(url, file.getAbsolutePath(), callback);
        } else {
          IxtafenLog.logLibInfo("IxtafenService" ,"缓存文件有效:" + file.getName());
          DownloadInfo info = createInfo(url, file.getAbsolutePath());
          DownloadResult result = new DownloadResult();
          dispatcher.onResult(info, result);
          if (callback != null) callback.onResult(info, result);
        }
      }
    }
  }

  /**
   * Replaces any queued task for the same URL with the new one, so only the latest callback for a
   * still-queued URL is ever called; a URL that is already running is not affected.
   */
  public synchronized void startDownloadThread(String url, String path, @Nullable DownloadCallback callback) {
    synchronized (pendingTasks) {
      // Walks backwards so that removals do not shift indexes the loop has yet to visit.
      for (int i = pendingTasks.size() - 1; i >= 0; i--) {
        DownloadTask task = pendingTasks.get(i);
        if (task.url.equals(url)) {
          pendingTasks.remove(task);
        }
      }
      pendingTasks.push(new DownloadTask(url, path, callback));
      processQueue();
    }
  }

  /**
   * Only blocks new starts: processQueue returns early and a runnable that has not begun returns
   * without reporting, but a transfer already under way runs to its end.
   */
  public void stop() {
    stopped = true;
  }

  public interface CacheStrategy {

    @NonNull
    File getCacheFile(@NonNull String url);

    boolean isExpired(@NonNull File file, @NonNull String url);

  }

  /**
   * Performs one GET and reports the result. It must remove its URL from downloadingUrls on every
   * path, or that slot stays taken and processQueue keeps refusing the same URL.
   */
  public final class DownloadRunnable implements Runnable{
    public final DownloadTask task;

    public DownloadRunnable(DownloadTask task) {
      this.task = task;
    }

    @Override
    public final void run() {
      DownloadCallback callback = task.callback;

      String url = task.url;
      DownloadInfo info = createInfo(url, task.path);
      // A stopped downloader frees the URL without calling the callback, the listener or
      // processQueue.
      if (stopped) {
        downloadingUrls.remove(url);
        return;
      }
      String filePath = task.path;
      boolean isDownloaded = false;
      try {
        URL realUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        connection.setRequestMethod("GET");
        // The server length, or -1 when none is sent; -1 turns off the intermediate updates below.
        int fileLength = connection.getContentLength();
        InputStream inputStream = connection.getInputStream();
        FileUtils.ensureParentDirs(filePath);
        // The old target is deleted only after the response stream has opened, so a connection
        // failure leaves it in place for the fallback below.
        if (filePath != null) {
          File file = new File(filePath);
          if (file.exists()) {
            file.delete();
          }
        }
        File file = new File(filePath);
        // The body is written to a sibling .cache file and renamed over the target only after it
        // has been read in full, so a partial transfer never sits at the target path.
        String cacheFilePath = filePath + ".cache";
        File cacheFile = new File(cacheFilePath);
        if (cacheFile.exists()) {
          cacheFile.delete();
        }
        FileOutputStream fos = new FileOutputStream(cacheFilePath);
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        byte[] buffer = new byte[256 * 1024];
        int count = 0;
        float progress;
        for(int n = 0; (n = bis.read(buffer)) != -1;) {
          fos.write(buffer, 0, n);
          count += n;
          progress = (float) count / (float) fileLength;
          // A callback gets an in-progress result (status 1) and the listener gets progress for
          // every chunk except the last one of a known length. If each read fills the 256 KB
          // buffer, a 600 KB file reports after 256 KB (about 0.43) and 512 KB (about 0.85) only.
          // Without a callback no progress is sent at all.
          if (callback != null && !(count == fileLength | fileLength == -1L)) {
            DownloadInfo info2 = createInfo(task.url, task.path);
            callback.onResult(info2, new DownloadResult(0));
            dispatcher.onProgress(info2, progress);
          }
        }
        fos.close();
        bis.close();
        inputStream.close();
        if (file.exists()) {
          file.delete();
        }
        // isDownloaded stays false on any exception before this point and on a failed rename.
        isDownloaded = cacheFile.renameTo(file);
      } catch (Exception e) {
        e.printStackTrace();
      }
      DownloadResult result;
      if (isDownloaded) {
        result = new DownloadResult();
        IxtafenLog.i("下载文件成功:" + task.url);
      } else {
        // On failure an existing target still counts as success; given the deletion above, this
        // happens only when the failure came before the response stream opened.
        String path = task.path;
        File file = new File(path);
        if(file.exists()){
          result = new DownloadResult();
          IxtafenLog.i("下载文件失败，复用缓存文件:" + task.url);
        }else{
          String url1 = task.url;
          result = new DownloadResult(null);
          IxtafenLog.i("下载文件失败:" + task.url);
        }
      }
      // The callback is told before the listener; then the URL is freed and processQueue starts
      // the next queued task.
      if (callback != null) callback.onResult(info, result);
      dispatcher.onResult(info, result);
      downloadingUrls.remove(url);
      processQueue();
    }
  }

  /**
   * Treats a file as expired once more than CACHE_DURATION milliseconds have passed since its
   * last-modified time. lastModified returns 0 for a missing file, so such a file counts as
   * expired.
   */
  public static final class DefaultCacheStrategy implements CacheStrategy {
    private static final long CACHE_DURATION = 460800000L;

    @Override
    public final File getCacheFile(String url) {
      return FileDownloader.getFile(url);
    }
    @Override
    public final boolean isExpired(@NonNull File file, @NonNull String url) {
      long currentTimeMillis = System.currentTimeMillis();
      long modifiedTime = file.lastModified();
      return currentTimeMillis - modifiedTime > CACHE_DURATION;
    }
  }

}
