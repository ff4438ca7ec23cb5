/*
 * Saves an exception's stack trace to a file in the app's files directory and later reads it back
 * to a listener, deleting the file after a successful read. One process-wide instance is created
 * lazily with double-checked locking. Both operations are queued on one single-thread executor, so
 * file work runs one task at a time in submission order, and a read queued after a write sees that
 * write's content. Results reach callers only through IReadFileListener, on the executor thread.
 */
package com.yahoo.mobile.client.share.logging;

import android.content.Context;

import com.yahoo.mobile.client.share.util.NamedThreadFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *
 * PersistentExceptionLogger allows us to store exceptions for persistent writes to files for future flush to file
 *
 */

public class PersistentExceptionLogger {


    private static final String TAG = "PersistentExceptionLogger";
    /**
     * One worker thread, so queued writes and reads never overlap.
     */
    private ExecutorService mSerializedExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("PersistentExceptionLogger_serial_threadpool"));

    private Context mAppContext;

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile PersistentExceptionLogger sInstance;

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static PersistentExceptionLogger getInstance(Context context) {

       if (sInstance == null) {
           synchronized (PersistentExceptionLogger.class) {
                // The second check inside the lock stops two racing threads from each building an
                // instance.
                if (sInstance ==  null) {
                    sInstance = new PersistentExceptionLogger(context);
                }
           }
       }

       return sInstance;
    }


    private PersistentExceptionLogger(Context context) {
        mAppContext = context.getApplicationContext();
    }

    /**
     * Returns at once; the file is replaced later on the executor thread.
     */
    public void writeExceptionToFile(final String logFileName, final Exception exception) {

        mSerializedExecutor.submit(new Runnable() {
            @Override
            public void run() {

                //Write this out
                FileWriter fileWriter = null;

                File f = new File(mAppContext.getFilesDir(), logFileName);
                try {
                    fileWriter = new FileWriter(f, false /*deletes previous content */);

                    final PrintWriter printWriter = new PrintWriter(fileWriter);
                    // PrintWriter writes straight into the FileWriter; the finally block flushes
                    // and closes that writer, and the PrintWriter itself is never closed.
                    exception.printStackTrace(printWriter);
                } catch (IOException e) {
                    Log.e(TAG, "writeExceptionToFile : error writing stack trace to file", e);
                } finally {
                    if (fileWriter != null) {
                        try {
                            fileWriter.flush();
                            fileWriter.close();
                        } catch (IOException e) {
                            Log.e(TAG, "writeExceptionToFile : error closing the writer", e);
                        }
                    }
                }
            }
        } );
    }

    /**
     * Reads the file on the serial executor and passes its content to the listener.
     * The file is deleted once it has been read.
     */
    public void readExceptionFromFile(final String logFileName, final IReadFileListener readFileListener) {

        mSerializedExecutor.submit(new Runnable() {
            @Override
            public void run() {

                final StringBuilder builder = new StringBuilder();
                final File f = new File(mAppContext.getFilesDir(), logFileName);

                if (!f.exists()) {
                    Log.e(TAG, "readExceptionFromFile : no file to report or already reported");
                    // A missing file is reported as null rather than an empty string.
                    readFileListener.onContentRead(null);
                }
                else {

                    BufferedReader reader = null;

                    try {
                        reader = new BufferedReader(new FileReader(f));
                        String line;
                        // Each line gets "\n" appended, so the result always ends with a newline
                        // unless the file is empty.
                        while((line = reader.readLine()) != null) {
                            builder.append(line);
                            builder.append("\n");
                        }
                    } catch(IOException e) {
                        Log.e(TAG, "readExceptionFromFile : error reading the reader", e);
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                                // The file is deleted only if closing succeeds, even when reading
                                // failed midway.
                                if (f != null && f.exists()) {
                                    f.delete();
                                }
                            } catch (IOException e) {
                                Log.e(TAG, "readExceptionFromFile : error closing the reader", e);
                            }
                        }
                    }

                    // After a read error this passes whatever lines were read before it.
                    readFileListener.onContentRead(builder.toString());
                }

            }

        });

    }

    /**
     * Called once per readExceptionFromFile call, on the executor thread.
     */
    public interface IReadFileListener {
         void onContentRead(String content);
    }


}
