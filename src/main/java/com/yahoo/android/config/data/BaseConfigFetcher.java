/*
 * Drives one fetch as a Runnable: run asks a subclass for a stream, copies it fully into memory
 * and decodes it as UTF-8 text. Afterwards it always closes the stream and calls the subclass's
 * release hook. The outcome is left in two fields. content holds the text on success. result holds
 * a ConfigError on failure and stays null on success. Callers should check getResult after run
 * returns, before using getContent or toJsonObject.
 */
package com.yahoo.android.config.data;

import com.yahoo.android.config.ConfigError;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseConfigFetcher implements Runnable {
    private String content;
    private ConfigError result;


    @Override
    public void run() {
        InputStream is = null;
        // Clearing result lets one fetcher run again; content is not cleared, so a failed rerun
        // leaves the previous text readable.
        result = null;

        try {
            is = openStream();
            if (is == null) {
                Log.e("YCONFIG", "Null InputStream");
                result = new ConfigError(ConfigError.ErrorType.IO, "Null InputStream");
                return;
            }

            ReadableByteChannel inChannel = Channels.newChannel(is);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            WritableByteChannel outChannel = Channels.newChannel(baos);

            ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
            // The loop continues past end of stream while bytes remain in the buffer, so a partial
            // final write still drains. flip readies the 16 KiB buffer for writing out, and
            // compact keeps any unwritten bytes before the next read.
            while (inChannel.read(buffer) >= 0 || buffer.position() > 0) {
                buffer.flip();
                outChannel.write(buffer);
                buffer.compact();
            }
            baos.flush();

            content = new String(baos.toByteArray(), "utf-8");
        } catch (MalformedURLException e) {
            result = new ConfigError(ConfigError.ErrorType.OTHER, e.toString());
        } catch (IOException e) {
            Log.e("YCONFIG", e.getMessage(), e);
            result = new ConfigError(ConfigError.ErrorType.IO, e.toString());
        } catch (Exception e) {     // Keep this!
            result = new ConfigError(ConfigError.ErrorType.OTHER, e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.w("YCONFIG", e.getMessage(), e);
                }
            }

            // Runs on every path, including the early return for a null stream, and only after the
            // stream has been closed.
            release();
        }
    }

    protected abstract InputStream openStream() throws IOException;

    protected abstract void release();

    /**
     * Parses the fetched content as JSON.
     *
     * @return The parsed content.
     * @throws JSONException If the content is not valid JSON.
     */
    public JSONObject toJsonObject() throws JSONException {
        // content is null until a run succeeds.
        return new JSONObject(content);
    }

    public String getContent() {
        return content;
    }

    public ConfigError getResult() {
        return result;
    }
}
