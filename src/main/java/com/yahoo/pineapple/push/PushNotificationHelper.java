/*
 * Helpers for the push receiver: they turn the Parse payload in an intent's "com.parse.Data" extra
 * into a NotificationCompat builder, create a voice-playback action, post a notification and map
 * sound names to bundled raw resources. The open and delete intents made by buildNotification
 * carry every extra of the received intent, so the receiver's onPushOpen and onPushDismiss can
 * parse the same payload again.
 */
package com.yahoo.pineapple.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat;

import com.google.common.collect.ImmutableMap;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.service.VoiceNotificationPlaySoundService;
import com.yahoo.pineapple.util.AppUtils;

import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PushNotificationHelper {
  /**
   * Counter for play-action request codes, starting at 10001 and increasing by one per call. A new
   * voice action therefore gets its own PendingIntent instead of matching an earlier one and
   * overwriting its sound URI through FLAG_UPDATE_CURRENT.
   */
  private static final AtomicInteger requestCodeCounter = new AtomicInteger(10000);
  /**
   * Only these four payload "sound" names resolve; any other name maps to null.
   */
  private static final ImmutableMap<String, Integer> soundResourceIds = ImmutableMap.<String, Integer>builder()
      .put("dolphin.mp3", R.raw.dolphin)
      .put("party.mp3", R.raw.party)
      .put("splash.mp3", R.raw.splash)
      .put("droplet.mp3", R.raw.droplet)
      .build();

  public static NotificationCompat.Builder buildNotification(Context context, Intent intent) {
    final JSONObject json = parsePushData(intent);
    // Null tells the caller to fall back; a payload needs at least a title or an alert.
    if (json == null || (!json.has("alert") && !json.has("title"))) {
      return null;
    }

    final String title = json.optString("title", AppUtils.getAppName(context));
    final String alert = json.optString("alert", "Notification received.");
    final String tickerText = String.format(Locale.getDefault(), "%s: %s", title, alert);

    final Bundle extras = intent.getExtras();
    final Random random = new Random();
    // Random request codes keep this notification's open and delete PendingIntents from matching
    // an earlier notification's and having their extras replaced.
    final int contentIntentRequestCode = random.nextInt();
    final int deleteIntentRequestCode = random.nextInt();

    final String packageName = context.getPackageName();
    final Intent contentIntent = new Intent("com.parse.push.intent.OPEN");
    contentIntent.putExtras(extras);
    contentIntent.setPackage(packageName);
    final Intent deleteIntent = new Intent("com.parse.push.intent.DELETE");
    deleteIntent.putExtras(extras);
    deleteIntent.setPackage(packageName);

    final PendingIntent pContentIntent = PendingIntent.getBroadcast(
        context, contentIntentRequestCode, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    final PendingIntent pDeleteIntent = PendingIntent.getBroadcast(
        context, deleteIntentRequestCode, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
    // setDefaults(-1) turns on every default, including sound, vibration and lights, until a
    // custom sound below narrows them.
    builder
        .setContentTitle(title)
        .setContentText(alert)
        .setTicker(tickerText)
        .setSmallIcon(PushNotificationHelper.getNotificationIcon())
        .setContentIntent(pContentIntent)
        .setDeleteIntent(pDeleteIntent)
        .setAutoCancel(true)
        .setDefaults(-1);

    // Alerts longer than 38 characters use BigTextStyle so the full text can be expanded.
    if (alert != null && alert.length() > 38) {
      builder.setStyle(new NotificationCompat.BigTextStyle().bigText(alert));
    }

    if (json.has("sound")) {
      final Integer soundResId = PushNotificationHelper.getSoundResId(json.optString("sound", ""));
      // An unknown sound name keeps all defaults, including the default sound.
      if (soundResId == null) {
        return builder;
      }
      builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS).setSound(
          Uri.parse("android.resource://com.yahoo.pineapple/" + soundResId));
    }

    return builder;
  }

  public static NotificationCompat.Action createPlayVoiceAction(Context context,
      final Uri fileUri) {
    final Bundle bundle = new Bundle();
    // The sound URI goes both into the service intent and into the action's extras.
    bundle.putString("soundUri", fileUri.toString());
    final Intent intent = new Intent(context, VoiceNotificationPlaySoundService.class);
    intent.setAction("com.yahoo.pineapple.app.service.notificationservice.action.playvoicenotificationsound");
    intent.putExtra("soundUri",
        fileUri.toString());
    intent.setPackage(context.getPackageName());
    intent.putExtras(bundle);
    final PendingIntent pVoiceIntent = PendingIntent.getService(context, nextRequestCode(), intent,
        PendingIntent.FLAG_UPDATE_CURRENT);

    return new NotificationCompat.Action.Builder(R.drawable.ic_play,
        context.getString(R.string.play_again),
        pVoiceIntent).addExtras(bundle).build();
  }

  public static void showNotification(Context context, Notification notification, int notificationId) {
    final NotificationManager notificationManager = (NotificationManager) context.getSystemService(
        Context.NOTIFICATION_SERVICE);
    try {
      notificationManager.notify(notificationId, notification);
    } catch (SecurityException e) {
      // If posting is refused, the notification is sent again with sound and lights only, dropping
      // vibration, which needs the VIBRATE permission.
      notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
      notificationManager.notify(notificationId, notification);
    }
  }

  public static JSONObject parsePushData(Intent intent) {
    JSONObject returnValue = null;

    try {
      String pushData = intent.getStringExtra("com.parse.Data");
      // A missing extra makes the constructor throw NullPointerException, caught along with
      // JSONException, so callers get null for absent or malformed data.
      returnValue = new JSONObject(pushData);
    } catch (NullPointerException | JSONException e) {
      Timber.e("Unexpected JSONException when receiving push data: ", e);
    }

    return returnValue;
  }

  public static int getNotificationIcon() {
    return R.drawable.ic_stat_name;
  }

  public static Integer getSoundResId(String name) {
    return soundResourceIds.get(name);
  }

  public static int nextRequestCode() {
    // addAndGet is atomic, so concurrent callers never receive the same code.
    return requestCodeCounter.addAndGet(1);
  }
}
