/*
 * Saves crash, minidump and handled-exception reports as files in a report directory and uploads
 * them on one scheduled background thread. Each report is built as a multipart form and written to
 * a temp file with its content length and type in front. The temp file is then renamed into place,
 * and the directory is pruned. A self-rescheduling task picks the next report still under the
 * daily limit, posts it to the crash or exception URL, and then schedules itself again while
 * reports remain. mFuture, mSendInterval and mThrottledCount carry the loop's state between runs;
 * start turns leftover minidumps into reports before the first send.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;

import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.MultiPartForm;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class YCrashReportSender {

  /** The amount of time to wait to retry after a throttled response */
  private static final int THROTTLED_SEND_INTERVAL_MS = 60000; // 1 minute

  /** The normal amount of time to wait between processing the queue */
  private static final int NORMAL_SEND_INTERVAL_MS = 10000; // 10 seconds

  /** The maximum amount of time to wait between send attempts */
  private static final int MAXIMUM_SEND_INTERVAL_MS = 60 * 60 * 1000; // 1 hour

  /**
   * After this many 429 responses with no success in between, a throttled crash report is deleted
   * instead of kept; a handled-exception report is deleted on its first 429.
   */
  private static final int MAX_THROTTLED_COUNT = 3;

  /**
   * Daily cap, checked with separate counts for crash and handled-exception reports, both when
   * queueing a report and when choosing one to send.
   */
  private static final int MAX_REPORTS_PER_DAY = 100;

  private static final int MAX_CRASH_REPORTS_TO_KEEP = 3;

  private static final int MAX_HANDLED_EXCEPTION_REPORTS_TO_KEEP = 2;

  private static final int CONNECTION_TIMEOUT_MS = 20 * 1000; // 20 seconds

  private static final String USER_AGENT = "YCrashManager-Android/2.2.2";

  private final Application mApp;

  private final File mReportDir;

  private final URL mCrashReportURL;

  private final URL mExceptionReportURL;

  /**
   * Every send task runs on this single thread, so sendReport's updates to mSendInterval and
   * mThrottledCount come from one thread at a time.
   */
  private final ScheduledExecutorService mExecutor =
      Executors.newSingleThreadScheduledExecutor();

  private final YCrashReportBuilder mReportBuilder;

  /**
   * Last scheduled send task; it is read and replaced only while holding this object's lock.
   */
  private Future mFuture;

  /**
   * Delay after a send when more reports remain: reset to normal on 2xx/4xx, set to the throttled
   * interval on 429, and grown by 1.5 up to the maximum on any other result.
   */
  private long mSendInterval = NORMAL_SEND_INTERVAL_MS;

  private int mThrottledCount = 0;

  /**
   * Throws NullPointerException if the config yields no crash or exception URL, so the send code
   * never has to check for them.
   */
  public YCrashReportSender(Application app,
                            YCrashManagerConfig.FrozenConfig config,
                            YCrashReportBuilder builder) {
    mApp = app;
    mReportDir = config.reportDir;
    mCrashReportURL = config.crashesURL();
    mExceptionReportURL = config.exceptionsURL();
    if (mCrashReportURL == null) {
      throw new NullPointerException("crashesURL is null");
    }
    if (mExceptionReportURL == null) {
      throw new NullPointerException("exceptionsURL is null");
    }
    mReportBuilder = builder;
  }

  public void start() {
    // Queue pending minidumps, clean up the folder and start the send loop
    // on a background thread.
    new Thread() {
      @Override
      public void run() {
        // Minidumps are converted first so that the send loop started afterwards can upload them
        // too.
        queuePendingMinidumps();
        deleteStaleFiles();
        startSending();
      }
    }.start();
  }

  private void queuePendingMinidumps() {
    for (String name : YCrashReportUtil.listMinidumpNames(mReportDir)) {
      queueMinidump(new File(mReportDir, name));
    }
  }

  /**
   * The minidump is deleted even when it was not queued, whether because of the daily cap or
   * because the builder returned null.
   */
  private void queueMinidump(File minidump) {
    if (shouldQueueReport(false)) {
      MultiPartForm form = mReportBuilder.minidumpReport(minidump);
      if (form != null) {
        saveReportAndPrune(form, false);
      }
    }
    YCrashReportUtil.deleteMinidump(minidump);
  }

  /**
   * The pending send task is cancelled before the report is saved. Sending is not restarted here,
   * so the report waits on disk for a later start or startSending.
   */
  public void queueUncaughtException(Thread thread, Throwable ex) {
    if (shouldQueueReport(false)) {
      cancelFuture();
      MultiPartForm form = mReportBuilder.uncaughtExceptionReport(thread, ex);
      if (form != null) {
        saveReportAndPrune(form, false);
      }
    }
  }

  /**
   * A saved handled exception starts sending at once; if a task is already pending, startSending
   * schedules nothing new.
   */
  public void queueSilentException(Throwable ex) {
    if (shouldQueueReport(true)) {
      MultiPartForm form = mReportBuilder.silentExceptionReport(ex);
      if (form != null) {
        saveReportAndPrune(form, true);
        startSending();
      }
    }
  }

  // Synchronized in case multiple threads try to queue report at once.
  private synchronized void saveReportAndPrune(MultiPartForm form,
                                               boolean handledException) {
    if (saveReport(form, handledException)) {
      YCrashReportUtil.pruneReportFiles(mReportDir,
          MAX_CRASH_REPORTS_TO_KEEP,
          MAX_HANDLED_EXCEPTION_REPORTS_TO_KEEP);
    }
  }

  private void startSending() {
    startSendingImpl(0L);
  }

  /**
   * Each run sends when sendDelayMillis returns 0, then waits mSendInterval only if another report
   * remains. A nonzero delay just reschedules after that delay. When no sendable report is left,
   * the loop stops until startSending is called again.
   */
  private void startSendingImpl(long delayMs) {
    Runnable task = new Runnable() {
      @Override
      public void run() {
        String reportName = getNextReportName();
        if (reportName != null) {
          long sendDelay = sendDelayMillis();
          if (sendDelay == 0L) {
            reportWillBeSent();
            sendReport(reportName);
            if (getNextReportName() != null) {
              sendDelay = mSendInterval;
            }
          }
          if (sendDelay > 0L) {
            Log.debug("Next send attempt in %s seconds", sendDelay/1000L);
            startSendingImpl(sendDelay);
          }
        }
      }
    };
    // Synchronized in case multiple threads try to start sending at once.
    synchronized (this) {
      // A zero delay schedules only if no task is pending, so repeated startSending calls don't
      // stack tasks. A positive delay comes from the running task, whose own future isn't done
      // yet, so it must always reschedule.
      if (mFuture == null || mFuture.isDone() || delayMs > 0L) {
        mFuture = mExecutor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
      }
    }
  }

  private synchronized void cancelFuture() {
    if (mFuture != null) {
      // Passing false lets an upload already in progress finish.
      mFuture.cancel(false);
    }
  }

  private boolean shouldQueueReport(boolean handledException) {
    if (YCrashReportUtil.getReportsSentTodayCount(mApp, handledException) >= MAX_REPORTS_PER_DAY) {
      Log.info("Not queueing report - maximum per day reached");
      return false;
    }
    return true;
  }

  private boolean shouldSendReport(String name) {
    boolean isHandledException = YCrashReportUtil.isHandledException(name);
    return (YCrashReportUtil.getReportsSentTodayCount(mApp, isHandledException)
        < MAX_REPORTS_PER_DAY);
  }

  private void didSendReport(String name) {
    boolean isHandledException = YCrashReportUtil.isHandledException(name);
    YCrashReportUtil.incrementReportsSentTodayCount(mApp, isHandledException);
  }

  /**
   * Returns the first listed report whose type is still under the daily cap; reports over the cap
   * stay on disk until a later day.
   */
  private String getNextReportName() {
    for (String name : YCrashReportUtil.listReportNames(mReportDir)) {
      if (shouldSendReport(name)) {
        return name;
      }
    }
    return null;
  }

  private long sendDelayMillis() {
    return YCrashReportUtil.sendDelayMillis(mApp, mSendInterval);
  }

  private void reportWillBeSent() {
    YCrashReportUtil.reportWillBeSent(mApp);
  }

  private void deleteReport(String name) {
    YCrashReportUtil.deleteFile(new File(mReportDir, name));
  }

  private void deleteStaleFiles() {
    YCrashReportUtil.deleteStaleFiles(mReportDir);
  }

  /**
   * File layout is an int content length, a modified-UTF-8 content type, then the form body. This
   * is the layout sendReport reads back. Returns false, and deletes the temp file, on any write or
   * rename failure.
   */
  private boolean saveReport(MultiPartForm form, boolean handledException) {
    boolean saved = false;
    if (form != null) {
      File tmpFile = YCrashReportUtil.createTempFile(mReportDir);
      if (tmpFile != null) {
        DataOutputStream out = null;
        try {
          out = new DataOutputStream(new FileOutputStream(tmpFile));
          out.writeInt(form.contentLength());
          out.writeUTF(form.contentType());
          form.writeTo(out);
          form.close();
          out.close();
          File destFile =
              new File(mReportDir, YCrashReportUtil.reportFilename(handledException));
          // The report only appears under its final name once fully written, so the send loop
          // never reads a partial file.
          saved = tmpFile.renameTo(destFile);
          if (!saved) {
            throw new IOException("Renaming " + tmpFile + " to " + destFile + " failed");
          }
          Log.info("Wrote %s (%s bytes)", destFile, destFile.length());
        } catch (IOException ex) {
          Log.exception(ex, "in YCrashReportSender.saveReport");
        } finally {
          Util.safeClose(form);
          Util.safeClose(out);
          if (!saved) {
            tmpFile.delete();
          }
        }
      }
    }
    return saved;
  }

  private FileInputStream openReport(String name) {
    FileInputStream in = null;
    try {
      in = new FileInputStream(new File(mReportDir, name));
    } catch (FileNotFoundException ex) {
      // Okay, if report has been deleted.
    }
    return in;
  }

  /**
   * The file name alone decides whether the report goes to the exception URL or the crash URL.
   */
  private void sendReport(String name) {
    Log.info("Uploading %s", name);
    FileInputStream fileIn = null;
    try {
      fileIn = openReport(name);
      if (fileIn == null) {
        return; // File not found, it was deleted?
      }
      try {
        DataInputStream in = new DataInputStream(fileIn);
        int contentLength = in.readInt();
        String contentType = in.readUTF();
        URL reportUrl;
        boolean isHandledException = YCrashReportUtil.isHandledException(name);
        if (isHandledException) {
          reportUrl = mExceptionReportURL;
        } else {
          reportUrl = mCrashReportURL;
        }
        Log.debug("ReportURL is %s", reportUrl);
        Response response = postData(reportUrl, contentLength, contentType, in);
        Log.info("Uploaded %s code=%s response=%s", name, response.code, response.text);
        if (response.is429()) {
          // Retry later if throttled.
          mSendInterval = THROTTLED_SEND_INTERVAL_MS;
          // Example with MAX_THROTTLED_COUNT 3: three 429s with no success in between give counts
          // 1, 2, 3. The third deletes a crash report, and the count then stays at 3, so later
          // 429s delete at once until a 2xx/4xx resets it.
          mThrottledCount += 1;
          if (mThrottledCount >= MAX_THROTTLED_COUNT) {
            mThrottledCount = MAX_THROTTLED_COUNT;
          }
          if (isHandledException || mThrottledCount >= MAX_THROTTLED_COUNT) {
            Log.debug("Deleting report due to throttling");
            deleteReport(name);
          }
        } else if (response.is2xx() || response.is4xx()) {
          // Done with this report, delete it.
          mSendInterval = NORMAL_SEND_INTERVAL_MS;
          mThrottledCount = 0;
          deleteReport(name);
          didSendReport(name);
        } else {
          // Keep report, retry later. Exponential backoff.
          mSendInterval *= 1.5;
          // The compound assignment truncates back to long: 10000 becomes 15000, 22500, 33750 and
          // so on, up to 3600000.
          if (mSendInterval > MAXIMUM_SEND_INTERVAL_MS) {
            mSendInterval = MAXIMUM_SEND_INTERVAL_MS;
          }
        }
      } catch (IOException ex) {
        // An IOException from reading the header or the body, for example a truncated file,
        // discards the report rather than retrying it.
        Log.exception(ex, "in YCrashReportSender.sendReport(\"%s\")", name);
        // Discard
        deleteReport(name);
      }
    } finally {
      Util.safeClose(fileIn);
    }
  }

  /**
   * Returns a Response with code -1 when connecting or writing fails; sendReport treats -1 as a
   * server error and backs off. Fixed-length streaming needs the exact length taken from the file
   * header.
   */
  private Response postData(URL url, int length, String contentType, InputStream in)
      throws IOException {
    InputStream inputStream = null;
    Response response = new Response();
    HttpURLConnection connection = null;
    OutputStream out = null;
    try {
      try {
        connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(CONNECTION_TIMEOUT_MS);
        connection.setRequestProperty("Content-type", contentType);
        connection.setRequestProperty("User-Agent", USER_AGENT);
        connection.setRequestProperty("connection", "close");
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(length);
        out = connection.getOutputStream();
      } catch (IOException ex) {
        Log.error("IOException connecting to server");
        return response;
      }
      // The buffer is the smaller of the content length and 4096. A zero length gives an empty
      // buffer, so read returns 0 and no body is written.
      int chunkSize = 4096;
      if (length > chunkSize) {
        length = chunkSize;
      }
      byte[] bytes = new byte[length];
      int count;
      // Errors while reading the report propagate; write errors end the upload.
      while ((count = in.read(bytes)) > 0) {
        try {
          out.write(bytes, 0, count);
        } catch (IOException ex) {
          Log.error("IOException writing content");
          return response;
        }
      }
      Util.safeClose(out);
      try {
        // getInputStream throws for error statuses, so the error stream is read instead;
        // readStream is given a limit of 500.
        response.code = connection.getResponseCode();
        try {
          inputStream = connection.getInputStream();
        } catch (IOException ex) {
          inputStream = connection.getErrorStream();
        }
        response.text = Util.readStream(inputStream, 500);
      } catch (IOException ex) {
        Log.error("IOException reading response");
      }
    } finally {
      Util.safeClose(out);
      Util.safeClose(inputStream);
      if (connection != null) {
        connection.disconnect();
      }
    }
    return response;
  }

  /**
   * A code of -1 means no HTTP status was read, which fails all three checks below.
   */
  private static class Response {
    int code = -1;
    String text = null;

    private boolean is2xx() {
      return (code >= 200 && code < 300);
    }

    private boolean is4xx() {
      return (code >= 400 && code < 500);
    }

    private boolean is429() {
      return (code == 429);
    }
  }
}
