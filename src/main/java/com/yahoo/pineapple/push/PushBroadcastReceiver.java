/*
 * Handles incoming Parse push payloads by taking one of three paths. It can hand rich
 * notifications to RichNotificationDownloadService, or rewrite a "movements" URI into an in-app
 * deep link and let the Parse base class post the notification. When the outcome subject has
 * observers, it instead emits a parsed Outcome without notifying. The payload JSON lives in the
 * intent's "com.parse.Data" extra, which onPushReceive rewrites before calling super, so
 * getNotification, onPushOpen and the analytics label all read the rewritten "uri".
 * getNotification builds the notification through PushNotificationHelper and decorates it with a
 * circular sender icon or a voice clip when the intent carries them as extras.
 */
package com.yahoo.pineapple.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.parse.ParsePushBroadcastReceiver;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.app.service.RichNotificationDownloadService;
import com.yahoo.pineapple.injection.AppComponent2;
import com.yahoo.pineapple.model.RichNotificationUtil;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.event.Outcome;
import com.yahoo.pineapple.util.g.SafeSubject;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Push notification handler for parse.com
 */
public class PushBroadcastReceiver extends ParsePushBroadcastReceiver {
  @Override
  protected void onPushReceive(Context context, Intent intent) {
    final JSONObject json = PushNotificationHelper.parsePushData(intent);
    // A missing or malformed payload is dropped here; parsePushData has already logged it.
    if (json == null) {
      return;
    }

    // A payload without "uri" parses as an empty URI whose scheme and host are null, so both the
    // Outcome and the deep link below come out null.
    final Uri deepLink = Uri.parse(json.optString("uri", ""));

    final AppComponent2 component = ((MainApplication) context.getApplicationContext()).getComponent();
    final SafeSubject<Outcome> outcomeSubject = component.outcomeSubject();
    final AnalyticsLogger analytics = component.analyticsLogger();
    final String alert = json.optString("alert", "");
    // True when nothing observes the outcome subject; with an observer attached the push is never
    // displayed and only the last branch can run.
    final boolean isForeground = !outcomeSubject.hasObservers();
    final Outcome outcome = parseMovementAction(deepLink, alert);

    final Uri navigateTo = buildDeepLink(deepLink);
    // Rich pushes go to the download service first; once the intent carries the processed flag set
    // to true it skips this branch and falls to the display branch instead of being sent to the
    // service again.
    if (isForeground &&
        (RichNotificationUtil.isValidSenderUserIconIncludedNotification(json)
            || RichNotificationUtil.isValidVoiceHeyNotification(json, deepLink)
        ) && !isRichNotificationProcessed(intent)
        ) {
      final Intent notificationServiceIntent = new Intent(context, RichNotificationDownloadService.class);
      notificationServiceIntent.setPackage(context.getPackageName());
      // A copy of the whole received intent travels as an extra so the service has the original
      // push data.
      notificationServiceIntent.putExtra("originalIntent", new Intent(intent));
      context.startService(notificationServiceIntent);
    } else if (isForeground && !TextUtils.isEmpty(alert) && navigateTo != null) {
      try {
        json.put("uri", navigateTo.toString());
        intent.putExtra("com.parse.Data", json.toString());
        super.onPushReceive(context, intent);

        analytics.onPushReceived(getNotificationType(json));
      } catch (JSONException e) {
        // It is guaranteed it is a valid JSON string, otherwise this method will not be executed
        Timber.e(e);
      }
    } else if (!isForeground && outcome != null) {
      // Emitted only when parseMovementAction recognised the host and found its required
      // parameters.
      outcomeSubject.emit(outcome);
    }
  }

  /**
   * The flag defaults to false, so an intent that never carried it is treated as unprocessed.
   */
  private static boolean isRichNotificationProcessed(Intent intent) {
    return intent.getBooleanExtra("richNotificationDownloadProcessed", false);
  }

  /**
   * Maps the first path segment of the payload's deep link to an analytics label, falling back to
   * "unknown". optString gives an empty string for a missing key, which parses to an empty path
   * and so to "unknown". Links from pokeuser and setuserroom both start with /join, so both are
   * labelled only by whether the pokeSound key is present.
   */
  private static String getNotificationType(JSONObject json) {
    String name = "unknown";

    if (json == null) {
      return name;
    }
    String uriString = json.optString("uri");
    if (uriString != null) {
      final Uri uri = Uri.parse(uriString);
      final String action = Iterables.getFirst(uri.getPathSegments(), null);

      if ("join".equals(action)) {
        // A "Say Hi!" or "Voice Hey!" Push notification
        name = json.has("pokeSound") ? "voice-hey" : "say-hi";
      } else if ("home".equals(action)) {
        // A "User Online" Push notification which starts from movement liveeventhappening
        name = "user-online";
      } else if ("profile".equals(action)) {
        // A "Friend Request" Push notification which starts from movement sendfriendrequest
        name = "friend-request";
      } else if ("joinprivateroom".equals(action)) {
        // A "Join Private Room" Push notification which starts from movement joinprivateroom
        name = "join-private-room";
      }
    }

    return name;
  }

  /**
   * Maps the host of a push URI to an in-app link, copying the one query parameter that link
   * needs; the scheme is not checked. Returns null for a null host or any unlisted host, such as
   * acceptfriendrequest, which keeps onPushReceive from displaying those pushes.
   */
  private static Uri buildDeepLink(final Uri movementUri) {
    Uri target = null;
    final String action = movementUri.getHost();
    if (action == null) {
      return target;
    }

    switch (action) {
      case "sendfriendrequest":
        // /profile/(senderID)
        final String senderId = movementUri.getQueryParameter("senderID");
        target = Uri.parse(String.format(Locale.US, "app://links.example/profile/%s", senderId));
        break;
      case "pokeuser":
        // /join/(senderID)
        final String senderID = movementUri.getQueryParameter("senderID");
        target = Uri.parse(String.format(Locale.US, "app://links.example/join/%s", senderID));
        break;
      case "liveeventhappening":
        // Front Page /home
        target = Uri.parse("app://links.example/home");
        break;
      case "setuserroom":
        // /join/(userID)
        final String roomId = movementUri.getQueryParameter("userID");
        target = Uri.parse(String.format(Locale.US, "app://links.example/join/%s", roomId));
        break;
      case "joinprivateroom":
        // /joinprivateroom/(roomID)
        final String privateroomId = movementUri.getQueryParameter("roomID");
        target = Uri.parse(
            String.format(Locale.US, "app://links.example/joinprivateroom/%s", privateroomId));
        break;
    }

    return target;
  }

  /**
   * Parse Outcome object from movements scheme intents.
   *
   * @param uri   the given uri from push notification.
   * @param alert push notification alert message.
   * @return Outcome object for any of its movements actions or null.
   */
  private Outcome parseMovementAction(final Uri uri, final String alert) {
    // An empty alert sets the manual flag that is passed to every Outcome built below.
    final boolean isManual = TextUtils.isEmpty(alert);
    Outcome returnValue = null;

    // Only the movements scheme is considered; each host needs its own id parameters, and a
    // missing one is logged and leaves the result null.
    if ("movements".equals(uri.getScheme())) {
      final String host = uri.getHost();
      final String senderId;
      final String roomId;
      final String userId;
      final String seqNumber;
      if (host != null) {
        switch (host) {
          case "sendfriendrequest":
            // Push notification from friend who sends friend request
            senderId = uri.getQueryParameter("senderID");
            if (TextUtils.isEmpty(senderId)) {
              Timber.e(host + " without senderId");
            } else {
              returnValue = new Outcome.Warning(senderId, isManual);
            }
            break;
          case "acceptfriendrequest":
            // Push notification which meant that the recipient accepted the friend request
            senderId = uri.getQueryParameter("senderID");
            if (TextUtils.isEmpty(senderId)) {
              Timber.e(host + " without senderId");
            } else {
              returnValue = new Outcome.Skipped(senderId, isManual);
            }
            break;
          case "removefriendrequest":
            // Push notification which meant that the friend request was removed
            senderId = uri.getQueryParameter("senderID");
            if (TextUtils.isEmpty(senderId)) {
              Timber.e(host + " without senderId");
            } else {
              returnValue = new Outcome.Rejected(senderId, isManual);
            }
            break;
          case "setuserroom":
            userId = uri.getQueryParameter("userID");
            roomId = uri.getQueryParameter("roomID");
            seqNumber = uri.getQueryParameter("roomSequenceNumber");
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(roomId)) {
              Timber.e(host + " without userId or roomId");
            } else {
              final int sequence;
              try {
                // parseInt throws NumberFormatException for a missing parameter as well as for
                // non-numeric text, so either case leaves no Outcome. Example: userID=a, roomID=b,
                // roomSequenceNumber=7 gives Detailed(a, b, 7, isManual).
                sequence = Integer.parseInt(seqNumber);
                returnValue = new Outcome.Detailed(userId, roomId, sequence, isManual);
              } catch (NumberFormatException ex) {
                Timber.e(host + " without roomSequenceNumber");
              }
            }
            break;
          case "pokeuser":
            // Push notification which meant that the recipient has been "POKED" (Say Hi or Voice Hey)
            senderId = uri.getQueryParameter("senderID");
            if (TextUtils.isEmpty(senderId)) {
              Timber.e(host + " without senderId");
            } else {
              returnValue = new Outcome.Pending(senderId, isManual);
            }
            break;
          case "joinprivateroom":
            // Push notification when you are invited to a private room
            roomId = uri.getQueryParameter("roomID");
            if (TextUtils.isEmpty(roomId)) {
              Timber.e(host + " without roomId");
            } else {
              returnValue = new Outcome.Failed(roomId, isManual);
            }
            break;
          case "liveeventhappening":
            // Push notification from server event - User is Online Notification
            returnValue = new Outcome.Confirmed(isManual, Strings.nullToEmpty(alert));
            break;
        }
      }
    }

    return returnValue;
  }

  @Override
  protected void onPushDismiss(Context context, Intent intent) {
    super.onPushDismiss(context, intent);
  }

  @Override
  protected void onPushOpen(Context context, Intent intent) {
    // Analytics reads the payload of the open intent, whose extras buildNotification copied from
    // the received intent, so they hold the rewritten uri.
    super.onPushOpen(context, intent);

    ((MainApplication) context.getApplicationContext()).getComponent().analyticsLogger().onPushOpened(
        getNotificationType(PushNotificationHelper.parsePushData(intent)));
  }

  @Override
  protected NotificationCompat.Builder getNotification(Context context, Intent intent) {
    final NotificationCompat.Builder builder = PushNotificationHelper.buildNotification(context, intent);
    // A null builder means the payload had neither alert nor title; the base class then builds its
    // own notification.
    if (builder == null) {
      Timber.e("Cannot build push notification from push data.");
      return super.getNotification(context, intent);
    }

    String tmp = intent.getStringExtra("senderDownloadedIconUri");
    Timber.e("icon file uri " + tmp);
    if (!TextUtils.isEmpty(tmp)) {
      try {
        final Bitmap downloaded = BitmapFactory.decodeFile(tmp);
        // Undecodable or tiny images are ignored; the source is recycled only after the circular
        // copy has been drawn from it.
        if (downloaded != null && downloaded.getByteCount() > 10) {
          final Bitmap circleBitmap = toCircleBitmap(downloaded);
          downloaded.recycle();
          if (circleBitmap != null) {
            builder.setLargeIcon(circleBitmap);
          }
        }
      } catch (Exception ex) {
        Timber.e(ex);
      }
    }
    final Uri tmpUri = intent.getParcelableExtra("downloadedVoiceFileUri");
    // A voice clip replaces title and text with the voice extras, adds a play-again action and
    // uses the clip as the sound. The defaults leave out DEFAULT_SOUND so the system default does
    // not override the clip.
    if (tmpUri != null) {
      // Missing voice extras become empty strings, so the ticker is at worst ": ".
      final String title = intent.getStringExtra("voiceNotificationTitle") == null ? ""
          : intent.getStringExtra("voiceNotificationTitle");
      final String alert = intent.getStringExtra("voiceNotificationAlert") == null ? ""
          : intent.getStringExtra("voiceNotificationAlert");
      final String format = String.format(Locale.getDefault(), "%s: %s", title, alert);
      builder.setContentTitle(title);
      builder.setContentText(alert);
      builder.setTicker(format);
      builder.addAction(PushNotificationHelper.createPlayVoiceAction(context, tmpUri));
      builder.setSound(tmpUri);
      builder.setPriority(Notification.PRIORITY_HIGH);
      builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
    }
    return builder;
  }

  /**
   * Returns a bitmap the size of the source with everything outside a centred circle transparent,
   * or null if creating the bitmap fails. Example: for 100x60 the circle is centred at (50, 30)
   * with radius 30, so the left and right bands stay clear.
   */
  private static Bitmap toCircleBitmap(Bitmap src) {
    Bitmap output = null;
    try {
      final int width = src.getWidth();
      final int height = src.getHeight();
      final int dimension = width < height ? width : height;
      // ARGB_8888 keeps an alpha channel, which the transparent area outside the circle needs.
      output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      final Canvas canvas = new Canvas(output);

      final Paint paint = new Paint();
      final Rect rect = new Rect(0, 0, width, height);

      paint.setAntiAlias(true);
      canvas.drawARGB(0, 0, 0, 0);
      paint.setColor(0xFF424242);
      canvas.drawCircle((float) (width / 2), (float) (height / 2), (float) (dimension / 2), paint);
      // SRC_IN then keeps source pixels only where the opaque circle was painted, so the grey
      // paint colour itself never shows.
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      canvas.drawBitmap(src, rect, rect, paint);
    } catch (Exception ex) {
      Timber.e(ex);
    }

    return output;
  }
}
