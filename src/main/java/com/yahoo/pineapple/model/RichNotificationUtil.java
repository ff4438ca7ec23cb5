/*
 * Helpers for voice pokes and rich push notifications. Recorded audio lives in a subdirectory of
 * the app's cache dir, and downloaded voice files in one under the files dir.
 * getOrCreateDirFromParentDir creates both on demand, and cleanUp deletes files from them.
 * buildPokeSound uploads a WAV and saves a PokeSound pointing at it. The JSON checks decide
 * whether a notification payload carries a sender picture or a voice poke.
 */
package com.yahoo.pineapple.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.parse.ParseFile;
import com.yahoo.pineapple.util.g.ParseRx;

import timber.log.Timber;

import io.reactivex.Single;
import io.reactivex.Completable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class RichNotificationUtil {

    private static final String PRIVATE_SOUND_FILE_NAME_TAG = "private";
    private static final String PRIVATE_SOUND_FILE_RAW_EXTENSION = ".pcm";
    private static final String PRIVATE_SOUND_FILE_WAV_EXTENSION = ".wav";

    private static final String VOICE_RECORDING_DIR = "voice_notification_recording";
    private static final String VOICE_DOWNLOAD_DIR = "voice_notification_download";

    /**
     * Uploads a WAV file to Parse and saves a PokeSound holding it for the intended recipient.
     *
     * @param receipient The recipient of the voice poke.
     * @param wavFile The WAV audio file.
     * @return The saved PokeSound holding the uploaded sound file.
     */
    public static Single<PokeSound> buildPokeSound(User receipient, File wavFile) {
        // The upload must finish before the PokeSound is saved, because the PokeSound stores the
        // returned ParseFile. A failed upload fails the Single and nothing is saved.
        return ParseRx.saveFile(new ParseFile(wavFile, "audio/x-wav"))
                .flatMap(parseFile -> ParseRx.save(new PokeSound()
                        .setSoundFile(parseFile)
                        .setRecipient(receipient)));
    }

    /**
     * Returns null instead of throwing when the file cannot be created, so callers must check.
     * createTempFile inserts random digits between prefix and suffix, so user "abc" gets a name
     * like privateabc1234567.pcm and repeated calls do not collide.
     */
    public static File createRawRecordingFileForUserId(Context context, String userId) {
        File rawFile = null;
        try {
            rawFile = File.createTempFile(PRIVATE_SOUND_FILE_NAME_TAG + userId,
                    PRIVATE_SOUND_FILE_RAW_EXTENSION, getVoiceRecordingDir(context));
        } catch (IOException e) {
            Timber.e(e);
        }
        return rawFile;
    }

    /**
     * Same as the raw variant but with a .wav suffix in the same recording directory, and likewise
     * null on IOException.
     */
    public static File createWavRecordingFileForUserId(Context context, String userId) {
        File wavFile = null;
        try {
            wavFile = File.createTempFile(PRIVATE_SOUND_FILE_NAME_TAG + userId,
                    PRIVATE_SOUND_FILE_WAV_EXTENSION, getVoiceRecordingDir(context));
        } catch (IOException e) {
            Timber.e(e);
        }
        return wavFile;
    }

    /**
     * Unlike the recording creators, this propagates IOException. The file name is "SOUND_", then
     * the current local time as yyyyMMdd_HHmmss, then "_", followed by random digits and .wav.
     */
    public static File createDownloadedVoiceFile(Context context, String timeStamp) throws IOException {
        String imageFileName = "SOUND_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File downloadDirFile = getVoiceDownloadDir(context);
        return File.createTempFile(
                imageFileName,
                PRIVATE_SOUND_FILE_WAV_EXTENSION,
                downloadDirFile
        );
    }

    /**
     * Asynchronously deletes all voice recordings and downloaded voice files older than three days.
     *
     * @param context Any valid context.
     */
    public static void cleanUp(Context context) {
        // Observing Completable.complete() on the io scheduler makes the subscribe action run on a
        // background thread. Exceptions thrown inside the action go to Timber::e.
        Completable.complete().observeOn(io.reactivex.schedulers.Schedulers.io()).onErrorComplete()
            .subscribe(() -> {
                // Every file in the recording directory is deleted, regardless of its age.
                File[] files = getVoiceRecordingDir(context).listFiles();
                for (File file : files) {
                    try {
                        file.delete();
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                    }

                    files = getVoiceDownloadDir(context).listFiles();
                    for (File file : files) {
                        // Downloaded files are kept for three days (259,200,000 ms). Only those
                        // last modified earlier than that are deleted.
                        if (new Date().getTime() - file.lastModified() > TimeUnit.DAYS.toMillis(3)) {
                            try {
                                file.delete();
                            } catch (Exception e) {
                                Timber.e(e);
                            }
                        }
                    }
                },
                Timber::e);
    }

    private static File getVoiceDownloadDir(Context context) {
        File filesDir = context.getFilesDir();
        return getOrCreateDirFromParentDir(filesDir, VOICE_DOWNLOAD_DIR);
    }

    private static File getVoiceRecordingDir(Context context) {
        File cacheDir = context.getCacheDir();
        return getOrCreateDirFromParentDir(cacheDir, VOICE_RECORDING_DIR);
    }

    /**
     * mkdirs also creates any missing parent directories; an existing directory is returned as is.
     */
    private static File getOrCreateDirFromParentDir(File parentDir, String dirName) {
        File dir = new File(parentDir, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * True exactly when parseProfilePictureUrl finds a non-empty URL.
     */
    public static boolean isValidSenderUserIconIncludedNotification(JSONObject jsonData) {
        return !TextUtils.isEmpty(parseProfilePictureUrl(jsonData));
    }

    /**
     * Returns "source" only when the payload has a "rightIcon" object whose "type" is exactly
     * "profilePictureURL" and whose source is non-empty; otherwise it returns null. For
     * {"rightIcon":{"type":"profilePictureURL","source":"x"}} the result is "x".
     */
    public static String parseProfilePictureUrl(JSONObject jsonData) {
        String profilePictureUrl = null;
        if (jsonData.has("rightIcon")) {
            JSONObject rightIcon = jsonData.optJSONObject("rightIcon");
            if (rightIcon != null && rightIcon.has("type")) {
                String type = rightIcon.optString("type");
                String source = rightIcon.optString("source");
                if ("profilePictureURL".equals(type) && !TextUtils.isEmpty(source)) {
                    profilePictureUrl = source;
                }
            }
        }
        return profilePictureUrl;
    }

    /**
     * Valid only when "pokeSound" is a JSON object with a non-empty "objectID". If "pokeSound" is
     * a string, optJSONObject returns null and the check is false.
     */
    public static boolean isValidVoiceHeyNotification(JSONObject jsonData, Uri notificationSound) {
        boolean isValid = false;
        if (jsonData.has("pokeSound")) {
            JSONObject pokeSound = jsonData.optJSONObject("pokeSound");
            if (pokeSound != null && pokeSound.has("objectID")) {
                String objectId = pokeSound.optString("objectID");
                if (!TextUtils.isEmpty(objectId)) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }
}
