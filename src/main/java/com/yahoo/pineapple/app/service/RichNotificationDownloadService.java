/*
 * Enriches a push notification intent in the background and then broadcasts it again. The original
 * push intent arrives as an extra. The sender's profile picture is fetched through Glide. For
 * voice pushes, the poke sound is fetched through an RxJava chain built from the mapper classes in
 * this package. Both steps run on the IntentService worker thread, block until their downloads
 * end, and write their results as extras on that same intent. Download failures are logged and
 * only leave their extras unset, so the intent is still broadcast.
 */
package com.yahoo.pineapple.app.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.common.base.Optional;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.model.PineappleFunctions;
import com.yahoo.pineapple.model.RichNotificationUtil;
import com.yahoo.pineapple.push.PushNotificationHelper;
import com.yahoo.pineapple.util.FileDownloader;

import io.reactivex.Single;

import java.io.File;
import java.net.URL;

import org.json.JSONObject;

import timber.log.Timber;

public class RichNotificationDownloadService extends IntentService {

    public RichNotificationDownloadService() {
        super("RichNotificationDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without the original push intent there is nothing to enrich or broadcast, so the request
        // is dropped.
        Intent originalIntent = intent.getParcelableExtra("originalIntent");
        if (originalIntent == null) {
            Timber.e("original intent is not given");
            return;
        }

        // Both steps change originalIntent in place, so their extras travel with the broadcast
        // below.
        attachSenderIcon(intent, originalIntent);
        showVoiceNotification(intent, originalIntent);

        // This flag is set after both steps on every path that reaches here, whether or not any
        // download succeeded.
        originalIntent.putExtra("richNotificationDownloadProcessed", true);
        sendBroadcast(originalIntent);
    }

    /**
     * Adds the voice file URI, alert and title to originalIntent, but only when the push is a
     * valid voice notification with a poke sound objectID. The intent parameter is not read.
     */
    private void showVoiceNotification(Intent intent, final Intent originalIntent) {
        final JSONObject pushData = PushNotificationHelper.parsePushData(originalIntent);
        if (pushData == null) {
            Timber.e("cannot show voice push notification");
            return;
        }

        String uriString = pushData.optString("uri", "");
        if (TextUtils.isEmpty(uriString)) {
            Timber.e("could not find deep link uri");
            return;
        }

        if (!RichNotificationUtil.isValidVoiceHeyNotification(pushData, Uri.parse(uriString))) {
            Timber.d("no voice notification");
            return;
        }

        // These stay empty when pokeSound is missing or has no objectID, and an empty id skips the
        // download.
        String pokeSoundObjectId = "";
        String alert = "";
        String title = "";
        if (pushData.has("pokeSound")) {
            JSONObject pokeSound = pushData.optJSONObject("pokeSound");
            if (null != pokeSound && pokeSound.has("objectID")) {
                pokeSoundObjectId = pokeSound.optString("objectID");
                alert = pokeSound.optString("alert", "");
                title = pokeSound.optString("title", "");
            }
        }

        Optional<File> downloadedVoiceFileOptional;
        if (!TextUtils.isEmpty(pokeSoundObjectId)) {
            // The chain looks up the sound URL, pulls out the url entry, downloads it to a file
            // and wraps the file in Optional. Any error along the way is logged and becomes
            // absent. blockingGet waits on this worker thread.
            downloadedVoiceFileOptional = (Optional<File>) PineappleFunctions.getPokeSoundURL(pokeSoundObjectId)
                    .flatMap(PokeSoundUrlMapper.create(pokeSoundObjectId))
                    .flatMap(SoundDownloadMapper.create(RichNotificationDownloadService.this))
                    .map(FileToOptionalMapper.create())
                    .onErrorReturn(ThrowableToOptionalMapper.create())
                    .blockingGet();
        } else {
            downloadedVoiceFileOptional = Optional.absent();
        }
        if (downloadedVoiceFileOptional.isPresent()) {
            final File file = downloadedVoiceFileOptional.get();
            // A zero-length file is treated like a failed download, so no extras are added.
            if (file.length() > 0) {
                // "Play again" action that replays the downloaded sound
                Intent playAgainIntent = new Intent(RichNotificationDownloadService.this, VoiceNotificationPlaySoundService.class);
                playAgainIntent.setAction("com.yahoo.pineapple.app.service.notificationservice.action.playvoicenotificationsound");

                // FileProvider turns the private file into a content URI that another process can
                // read once it is granted access.
                Uri uri = FileProvider.getUriForFile(
                        RichNotificationDownloadService.this,
                        "com.yahoo.pineapple.fileprovider",
                        file);
                // soundUri is set directly and again through the bundle, and the same bundle is
                // added to the action's extras.
                playAgainIntent.putExtra("soundUri", uri.toString());

                playAgainIntent.setPackage(getPackageName());
                Bundle bundle = new Bundle();
                bundle.putString("soundUri", uri.toString());
                playAgainIntent.putExtras(bundle);
                // PendingIntents that differ only in extras count as the same one. A separate
                // request code keeps FLAG_UPDATE_CURRENT from replacing another notification's
                // soundUri.
                int playAgainRequestCode = PushNotificationHelper.nextRequestCode();
                PendingIntent playAgainNextIntent = PendingIntent.getService(RichNotificationDownloadService.this, playAgainRequestCode, playAgainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                final NotificationCompat.Action.Builder builder = new NotificationCompat.Action.Builder(R.drawable.ic_play, getString(R.string.play_again), playAgainNextIntent);
                builder.addExtras(bundle);
                final android.support.v4.app.NotificationCompat.Action action = builder.build();

                if (uri != null) {
                    // The system UI process displays notifications, so it is given read access to
                    // the content URI.
                    grantUriPermission("com.android.systemui",
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    originalIntent.putExtra("downloadedVoiceFileUri", uri);
                    originalIntent.putExtra("voiceNotificationAlert", alert);
                    originalIntent.putExtra("voiceNotificationTitle", title);
                }
            }
        }

    }

    /**
     * Downloads the sender's profile picture when the push data qualifies, and stores the local
     * file's absolute path on originalIntent. The intent parameter is not read.
     */
    private void attachSenderIcon(Intent intent, Intent originalIntent) {
        final JSONObject pushData = PushNotificationHelper.parsePushData(originalIntent);
        if (pushData == null) {
            Timber.e("cannot show sender user icon");
            return;
        }

        if (!RichNotificationUtil.isValidSenderUserIconIncludedNotification(pushData)) {
            return;
        }

        String imageUrl = RichNotificationUtil.parseProfilePictureUrl(pushData);
        if (TextUtils.isEmpty(imageUrl)) {
            Timber.e("cannot show sender user icon image url is empty");
            return;
        }

        // get image
        Optional<File> senderIconImageFileOptional = Optional.absent();
        if (!TextUtils.isEmpty(imageUrl)) {
            // downloadOnly(256, 256) fetches the image into Glide's cache, and future.get blocks
            // this worker thread until the file is ready.
            com.bumptech.glide.request.FutureTarget<File> future
                    = Glide
                    .with(this)
                    .load(imageUrl)
                    .downloadOnly(256, 256);
            try {
                File avatar = future.get();
                senderIconImageFileOptional = Optional.fromNullable(avatar);
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        if (senderIconImageFileOptional.isPresent()) {
            originalIntent.putExtra("senderDownloadedIconUri", senderIconImageFileOptional.get().getAbsolutePath());
        }
    }

    /**
     * Package-private so that SoundDownloadMapper can call it from inside the chain. It returns an
     * error Single for an empty URL, or when building the URL or the destination file throws (for
     * example, a string with no protocol). Otherwise it returns FileDownloader's Single.
     */
    final Single<File> downloadSound(String soundURL) {
        Single<File> downloadedVoiceFileSingle;
        if (TextUtils.isEmpty(soundURL)) {
            downloadedVoiceFileSingle = Single.error(new RuntimeException("Get null sound file from url " + soundURL));
        } else {
            try {
                URL url = new URL(soundURL);
                final File destFile = RichNotificationUtil.createDownloadedVoiceFile(this, FileDownloader.getExtension(url));
                downloadedVoiceFileSingle = FileDownloader.download(url, destFile);
            } catch (Exception e) {
                downloadedVoiceFileSingle = Single.error(e);
            }
        }
        return downloadedVoiceFileSingle;
    }

}
