/*
 * Tracks the user's place in a live audio/video room: it joins rooms through roomService, holds
 * the current room and its shared content, and owns the TokboxSession that exchanges signals with
 * the other participants. Every join path sets currentRoom, publishes it on roomSubject, records
 * its position on the current user and then starts a session. leaveRoom and disconnectRoom stop
 * that session and tell the backend. Each content save bumps the room counter and draws a fresh
 * UUID. Incoming signals arrive through the handle methods, which compare those values and turn
 * the winners into events on the shared eventBus. Lock state and viewer counts flow through
 * subjects handed to each session, and resetState replaces them when a refresh event arrives.
 */
package com.yahoo.pineapple.app.audio;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.opentok.android.Publisher;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.home.feed.RoomJoiner;
import com.yahoo.pineapple.app.home.feed.VideoRepository;
import com.yahoo.pineapple.app.home.model.PrivateRoomWrapper;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.app.home.model.RoomParticipants;
import com.yahoo.pineapple.app.service.TokBoxService;
import com.yahoo.pineapple.app.tokbox.listener.TokboxListener;
import com.yahoo.pineapple.app.tokbox.ConnectionData;
import com.yahoo.pineapple.app.tokbox.ConnectionState;
import com.yahoo.pineapple.app.tokbox.TokboxSession;
import com.yahoo.pineapple.model.ImageAnimationSignal;
import com.yahoo.pineapple.model.LockRoomSignal;
import com.yahoo.pineapple.model.PersonalImage;
import com.yahoo.pineapple.model.PineappleFunctions;
import com.yahoo.pineapple.model.RoomContent;
import com.yahoo.pineapple.model.RoomContent.ContentType;
import com.yahoo.pineapple.model.RoomContentSignal;
import com.yahoo.pineapple.model.RoomContentSignal.UserAction;
import com.yahoo.pineapple.model.RoomModeratorSignal;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.model.Video;
import com.yahoo.pineapple.model.VideoId;
import com.yahoo.pineapple.model.VideoId.VideoType;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.g.SafeSubject;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.event.PlaybackEvent;

import io.reactivex.Single;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class RoomSessionManager
{
    /**
     * Backend gateway for joining, leaving, and reading or writing room content; every network
     * step of the join, leave and save flows goes through it.
     */
    final RoomJoiner roomService;
    private final FriendsRepository friendService;
    private final VideoRepository videoService;

    // Utility
    final AppPreferences clock;
    /**
     * Passed to each new TokboxSession and used to start or stop the foreground service as
     * participants come and go.
     */
    final MainApplication application;
    /**
     * Shared bus that carries both incoming events, such as refresh, loading and completed, and
     * every outgoing UI and playback event this class produces.
     */
    final SafeSubject<Event> eventBus;
    /**
     * Analytics sink given to each session; this class itself only logs room exits.
     */
    final AnalyticsLogger roomTracker;

    // State
    boolean firstEntry = true;
    /**
     * Set by leaveRoom from roomLocked, read by startRoomSession to lock the next room again, and
     * cleared by enterRandomRoom when it switches away from a session that still has streams.
     */
    boolean relockAfterSwitch = false;

    /**
     * The room currently joined, or null before any join and after resetState; most operations
     * below do nothing or fail when it is null.
     */
    RoomParticipants currentRoom;
    /**
     * A PublishSubject, so a subscriber only sees rooms joined after it subscribes; resetState
     * completes it and swaps in a new one.
     */
    io.reactivex.subjects.Subject<RoomParticipants> roomSubject;

    /**
     * Null while no session is active; endRoomSession always clears it, and many methods test it
     * before sending signals.
     */
    TokboxSession tokBoxSession;

    /**
     * Local view of the room lock, set by lockRoom, unlockRoom and handleLockSignal; it is cleared
     * by random room entry and by resetState, but not by enterRoomById or joinFriendRoom.
     */
    boolean roomLocked;
    private io.reactivex.subjects.Subject<Boolean> lockedSubject;
    /**
     * Last publisher settings captured by captureDeviceState before a session is torn down; the
     * defaults true and 1 apply until the first capture.
     */
    private boolean audioPublishing = true;
    private int cameraId = 1;

    /**
     * Handed to each TokboxSession, which may push counts into it; getViewerCountStream turns
     * those counts into pairs of previous and current values.
     */
    private io.reactivex.subjects.Subject<Integer> viewerCountSubject;

    /**
     * A video to select once the room is entered; notifyRoomEntered saves it and then clears it
     * whether the save succeeds or fails.
     */
    VideoId pendingVideoId;
    /**
     * Content last saved or fetched for a room; leaveRoom stores the room's content here so
     * enterRandomRoom can carry it into the next random room, after which clearPendingContent
     * drops it.
     */
    RoomContent roomContent;
    /**
     * Compared with NONE in enterRandomRoom: any other value stops the previous content from being
     * copied into the new room.
     */
    RoomContent.ContentType requestedContentType = RoomContent.ContentType.NONE;

    @NonNull
    private RoomContent.ContentType contentType = RoomContent.ContentType.NONE;
    private io.reactivex.subjects.Subject<Boolean> mutedSubject;

    private final io.reactivex.Scheduler scheduler;

    @NonNull
    public RoomContent.ContentType getContentType()
    {
        return contentType;
    }

    public void setContentType(@NonNull RoomContent.ContentType contentType)
    {
        this.contentType = contentType;
    }

    /**
     * Wires the collaborators and creates the room, lock, viewer count and mute subjects.
     * toSerialized makes the subjects deliver calls from different threads one at a time. The lock
     * and mute subjects start at false and the viewer subject starts at 0, so new subscribers get
     * a value at once.
     */
    public RoomSessionManager(io.reactivex.Scheduler schedulerProvider,
                              RoomJoiner roomService,
                              SafeSubject<Event> eventBus,
                              AppPreferences clock,
                              AnalyticsLogger roomTracker,
                              MainApplication application,
                              FriendsRepository friendService,
                              VideoRepository videoService)
    {
        this.scheduler = schedulerProvider;
        this.roomService = roomService;
        this.clock = clock;

        this.eventBus = eventBus;
        this.roomTracker = roomTracker;
        this.application = application;
        this.friendService = friendService;
        this.videoService = videoService;

        roomSubject = io.reactivex.subjects.PublishSubject.<RoomParticipants>create().toSerialized();

        // On every Refresh event the room state is dropped on the given scheduler; errors in this
        // subscription are only printed.
        eventBus.ofType(Event.Refresh.class).observeOn(schedulerProvider).subscribe(refresh -> {
            resetState();
        }, Throwable::printStackTrace);

        lockedSubject = io.reactivex.subjects.BehaviorSubject.createDefault(Boolean.valueOf(false)).toSerialized();
        viewerCountSubject = io.reactivex.subjects.BehaviorSubject.createDefault(Integer.valueOf(0)).toSerialized();

        mutedSubject = io.reactivex.subjects.BehaviorSubject.createDefault(Boolean.valueOf(false)).toSerialized();
    }

    /**
     * Forgets the current room and lock flag and completes the old room subject so its subscribers
     * end. It then creates fresh room, lock and viewer subjects. Callers holding streams from
     * getRoomStream, getLockedStream or getViewerCountStream must subscribe again to see later
     * values. The mute subject and any running session are left as they are.
     */
    final void resetState()
    {
        currentRoom = null;
        roomLocked = false;
        // hasComplete guards against completing a subject a second time when resets happen back to
        // back.
        if (roomSubject != null && !roomSubject.hasComplete())
        {
            roomSubject.onComplete();
        }
        roomSubject = io.reactivex.subjects.PublishSubject.<RoomParticipants>create().toSerialized();
        lockedSubject = io.reactivex.subjects.BehaviorSubject.createDefault(Boolean.valueOf(false)).toSerialized();
        viewerCountSubject = io.reactivex.subjects.BehaviorSubject.createDefault(Integer.valueOf(0)).toSerialized();
    }

    /**
     * Joins any empty room from the backend. A room with a non-empty tag becomes current. If
     * earlier content is held and no specific content type was requested, that content is written
     * into the new room first. The session is started only after the returned Completable
     * completes, so a failed join or a failed content update never opens a session, and the held
     * content is kept for the next attempt.
     */
    @NonNull
    public io.reactivex.Completable enterRandomRoom(TokboxListener listener)
    {
        return roomService.joinEmptyRoom()
                .flatMapCompletable(room -> {
                    // Dropping the relock flag when the old session still has streams means the
                    // lock is only carried over from a session that was already ended or empty.
                    if (!isSessionEmpty())
                    {
                        relockAfterSwitch = false;
                    }
                    io.reactivex.Completable completable;
                    // An empty tag means the backend gave no usable session, which is turned into
                    // an error instead of a room switch.
                    if (!TextUtils.isEmpty(room.getTag()))
                    {
                        currentRoom = room;
                        // A random room always starts unlocked locally; relocking, if any, happens
                        // in startRoomSession.
                        roomLocked = false;
                        roomSubject.onNext(currentRoom);
                        User.getCurrentUser().setRoomSequenceNumber(room.getPosition());
                        completable = roomContent != null && requestedContentType == RoomContent.ContentType.NONE
                                ? roomService.updateRoomContent(roomContent, currentRoom.getRoom())
                                : io.reactivex.Completable.complete();
                    }
                    else
                    {
                        completable = io.reactivex.Completable.error(new Exception("Failed to connect to empty room!"));
                    }
                    return completable;
                })
                .doOnComplete(() -> {
                    startRoomSession(new WeakReference<>(listener));
                    // Runs after startRoomSession, so the carried content is used at most once.
                    clearPendingContent();
                });
    }

    /**
     * Hold onto the RoomContent.ContentType of the request. When a random room is entered, the previous room
     * content is only restored while this is NONE.
     *
     * @param requestedContentType The type of media we'll expect to receive for the requested room
     */
    public void setRequestedContentType(RoomContent.ContentType requestedContentType)
    {
        this.requestedContentType = requestedContentType;
    }

    /**
     * Joins a room by id. The session is started inside the flatMap as soon as the room is
     * accepted. A reply for the same room whose position is not higher than the current one is
     * rejected as stale. For example, current position 4 with a reply of position 4 or lower
     * becomes an error, while position 5 is accepted.
     */
    public io.reactivex.Completable enterRoomById(String roomId, TokboxListener listener)
    {
        return roomService.joinRoom(roomId)
                .flatMapCompletable(room -> {
                    io.reactivex.Completable completable;
                    if (currentRoom != null && room.getRoomId().equals(currentRoom.getRoomId())
                            && room.getPosition() <= currentRoom.getPosition())
                    {
                        completable = io.reactivex.Completable.error(new Exception("Stale connection with lower room sequence number. We just fall through."));
                    }
                    else if (!TextUtils.isEmpty(room.getTag()))
                    {
                        currentRoom = room;
                        roomSubject.onNext(currentRoom);
                        User.getCurrentUser().setRoomSequenceNumber(room.getPosition());
                        startRoomSession(new WeakReference<>(listener));
                        completable = io.reactivex.Completable.complete();
                    }
                    else
                    {
                        completable = io.reactivex.Completable.error(new Exception("Failed to join room with friend!"));
                    }
                    return completable;
                });
    }

    /**
     * Same acceptance rules as enterRoomById, but the backend picks the room from a friend's user
     * id; the stale check keeps an older reply from replacing a newer join of the same room.
     */
    public io.reactivex.Completable joinFriendRoom(String userId, TokboxListener listener)
    {
        return roomService.joinRoomWithFriend(userId)
                .flatMapCompletable(room -> {
                    io.reactivex.Completable completable;
                    if (currentRoom != null && room.getRoomId().equals(currentRoom.getRoomId())
                            && room.getPosition() <= currentRoom.getPosition())
                    {
                        completable = io.reactivex.Completable.error(new Exception("Stale connection with lower room sequence number. We just fall through."));
                    }
                    else if (!TextUtils.isEmpty(room.getTag()))
                    {
                        currentRoom = room;
                        roomSubject.onNext(currentRoom);
                        User.getCurrentUser().setRoomSequenceNumber(room.getPosition());
                        startRoomSession(new WeakReference<>(listener));
                        completable = io.reactivex.Completable.complete();
                    }
                    else
                    {
                        completable = io.reactivex.Completable.error(new Exception("Failed to join room!"));
                    }
                    return completable;
                });
    }

    /**
     * The order matters. Publisher settings and the lock flag are read before the session is
     * stopped, because they come from the live session. The room's content is then fetched into
     * roomContent, with any error swallowed so the leave still goes ahead. The offline time and
     * firstEntry are recorded before the backend leave, which returns the user's new sequence
     * number. currentRoom is not cleared here, so the analytics call can still read its id.
     */
    public void leaveRoom()
    {
        captureDeviceState();
        rememberLockState();
        endRoomSession();
        buildExitCompletable().onErrorComplete()
                .doOnComplete(() -> {
                    clock.setLastTimeUserBecameOffline(new Date());
                    firstEntry = true;
                })
                .andThen(roomService.leaveRoom())
                .subscribe(sequenceNumber -> {
                    Timber.i("Current room left room.");
                    if (User.getCurrentUser() != null)
                    {
                        User.getCurrentUser().setRoomSequenceNumber(sequenceNumber);
                    }
                    RoomParticipants room = getCurrentRoom();
                    // Falls back to an empty id so the analytics call never receives null.
                    String roomId = room != null && room.getRoomId() != null ? room.getRoomId() : "";
                    roomTracker.logLeaveRoom(roomId, 0);
                }, throwable -> {
                    Timber.e("Failed to leave room!");
                });
    }

    /**
     * A bare teardown: unlike leaveRoom it does not save device or lock state, fetch content, or
     * record the offline time.
     */
    public void disconnectRoom()
    {
        endRoomSession();
        roomService.leaveRoom().subscribe(sequenceNumber -> {
            Timber.i("Current room left room.");
        }, throwable -> {
            Timber.e("Failed to leave room!");
        });
    }

    /**
     * Replaces any running session with a new one for currentRoom's tag, so currentRoom must be
     * set first. The old session's publisher settings are captured before it is stopped. The new
     * session gets the lock and viewer subjects and a reference back to this manager. The listener
     * is held weakly, so the session does not keep it alive.
     */
    void startRoomSession(WeakReference<TokboxListener> listener)
    {
        Timber.e("here switchRoom");
        if (tokBoxSession != null)
        {
            Timber.e("here stop the current roomSession before switch to new room");
            captureDeviceState();
            endRoomSession();
            tokBoxSession = null;
        }
        tokBoxSession = new TokboxSession(application,
            scheduler,
            listener,
            currentRoom.getTag(),
                                          roomTracker,
                                          this.eventBus.ofType(Event.Completed.class),
                                          this.eventBus.ofType(Event.Loading.class),
                                          lockedSubject,
                                          viewerCountSubject,
                                          this, eventBus);
        tokBoxSession.start();
        // Relocking happens only after start, since lockRoom needs a non-null session to send the
        // lock signal.
        if (relockAfterSwitch)
        {
            lockRoom(false /*socialOnly*/);
        }
    }

    /**
     * No-op when there is no session or no publisher yet, which leaves the previous values in
     * place.
     */
    private void captureDeviceState()
    {
        if (tokBoxSession != null)
        {
            Publisher publisher = tokBoxSession.getPublisher();
            if (publisher != null)
            {
                audioPublishing = publisher.getPublishAudio();
                cameraId = publisher.getCameraId();
            }
        }
    }

    private void rememberLockState()
    {
        relockAfterSwitch = roomLocked;
    }

    /**
     * Saves a video selection, pause, unpause or dismissal as the room's new content. The counter
     * goes up and a new UUID is drawn first, so the save outranks earlier content under
     * handleContentSignal's ordering. A dismissal or a null id clears the content instead. An id
     * whose type is neither constant keeps contentType UNKNOWN with both id fields null.
     */
    @NonNull
    public Single<RoomContent> saveVideoContent(@Nullable VideoId videoId,
                                                double videoStartSeekTime,
                                                UserAction userAction)
    {
        Single<RoomContent> m;
        if (currentRoom != null)
        {
            currentRoom.incrementCounter();
            currentRoom.setUuid(UUID.randomUUID().toString());
            ContentType contentType = ContentType.UNKNOWN;
            String videoYahooId = null;
            String videoYoutubeId = null;
            if (userAction != UserAction.DISMISS_VIDEO && videoId != null)
            {
                if (videoId.type() == VideoType.YOUTUBE_VIDEO)
                {
                    contentType = ContentType.YOUTUBE_VIDEO;
                    videoYoutubeId = videoId.id();
                }
                else if (videoId.type() == VideoType.YAHOO_VIDEO)
                {
                    contentType = ContentType.YAHOO_VIDEO;
                    videoYahooId = videoId.id();
                }

                RoomContent roomContent = RoomContent.create(currentRoom.getRoom(),
                                                             currentRoom.getCounter(),
                                                             currentRoom.getUuid(),
                                                             contentType,
                                                             videoYoutubeId,
                                                             videoYahooId,
                                                             videoStartSeekTime,
                                                             null,
                                                             null);

                // For select and unpause the start time is backdated by the server time delta: a
                // delta of 1.5 is scaled to 1500 ms, so the start time becomes local now minus
                // 1500 ms, which is the server clock's now.
                if (userAction == UserAction.UNPAUSE_VIDEO || userAction == UserAction.SELECT_VIDEO)
                {
                    // if the user unpaused the video or selects it, set its start time to now minus the server
                    // time delta before saving it
                    m = Single.just(roomContent)
                            .zipWith(PineappleFunctions.serverTimeDelta(), android.support.v4.util.Pair::new)
                            .flatMap(pair -> {
                                return roomService.saveRoomContent(pair.first.setVideoStartTime(
                                        new Date(System.currentTimeMillis() - Math.round(pair.second * 1000.0))))
                                        .doOnSuccess(saved -> {
                                            // The local copy is updated only after the backend
                                            // accepts the save, so a failed save leaves
                                            // roomContent unchanged.
                                            this.roomContent = roomContent;
                                        });
                            });
                }
                else
                {
                    // otherwise we just sync the room content with backend
                    m = roomService.saveRoomContent(roomContent).doOnSuccess(saved -> {
                        this.roomContent = roomContent;
                    });
                }
            }
            else
            {
                m = clearRoomContent();
            }
        }
        else
        {
            // Error rather than exception, so the caller sees the failure in the stream.
            m = Single.error(new IllegalStateException("trying to save room content when current room is null"));
        }
        return m;
    }

    /**
     * Saves a shared image as the room's content under the same counter and UUID bump as video
     * saves; only the image field is set and the seek time is 0.
     */
    @NonNull
    public Single<RoomContent> saveImageContent(PersonalImage image)
    {
        Single<RoomContent> m;
        if (currentRoom != null)
        {
            currentRoom.incrementCounter();
            currentRoom.setUuid(UUID.randomUUID().toString());
            RoomContent roomContent = RoomContent.create(currentRoom.getRoom(),
                                                         currentRoom.getCounter(),
                                                         currentRoom.getUuid(),
                                                         ContentType.IMAGE,
                                                         null,
                                                         null,
                                                         0,
                                                         null,
                                                         image);

            m = roomService.saveRoomContent(roomContent).doOnSuccess(saved -> {
                this.roomContent = roomContent;
            });
        }
        else
        {
            m = Single.error(new IllegalStateException("trying to save room content when current room is null"));
        }
        return m;
    }

    /**
     * Writes NONE content with a fresh counter and UUID, so the clear outranks whatever was shared
     * before it.
     */
    @NonNull
    public Single<RoomContent> clearRoomContent()
    {
        Single<RoomContent> m;
        if (currentRoom != null)
        {
            currentRoom.incrementCounter();
            currentRoom.setUuid(UUID.randomUUID().toString());
            RoomContent roomContent = RoomContent.create(currentRoom.getRoom(),
                                                         currentRoom.getCounter(),
                                                         currentRoom.getUuid(),
                                                         ContentType.NONE,
                                                         null,
                                                         null,
                                                         0,
                                                         null,
                                                         null);
            m = roomService.saveRoomContent(roomContent).doOnSuccess(saved -> {
                this.roomContent = roomContent;
            });
        }
        else
        {
            m = Single.error(new IllegalStateException("trying to save room content when current room is null"));
        }
        return m;
    }

    /**
     * Sends the content and action to the session only when the latest lock value is true. The
     * subject is a BehaviorSubject, so firstElement reads its current value at once. With the
     * default false, or after resetState, nothing is sent and the empty completion handler runs.
     */
    public void dispatchContentAction(RoomContent content, UserAction userAction)
    {
        lockedSubject.firstElement()
                .filter(connected -> connected)
                .flatMap(connected -> {
                    return Single.just(content).toMaybe();
                })
                .subscribe(sent -> {
                    // Checked at delivery time, because the session or room may have gone away
                    // since the call.
                    if (tokBoxSession != null && currentRoom != null)
                    {
                        RoomContentSignal signal = new RoomContentSignal(content);
                        signal.setUserAction(userAction);
                        tokBoxSession.sendSignal(currentRoom.getTag(), signal);
                    }
                    else
                    {
                        Timber.e("We lost session while sending video paused signal");
                    }
                }, Throwable::printStackTrace, () -> {
                });
    }

    /**
     * Lock the current room and send the lock signal to the session.
     * @param socialOnly passed along with the lock event
     */
    public void lockRoom(boolean socialOnly)
    {
        // The backend lock call runs first. The signal, the local flag and the Update event follow
        // only when it succeeds. Failures are only printed, and nothing happens without both a
        // session and a room.
        if (tokBoxSession != null && currentRoom != null)
        {
            PineappleFunctions.lockRoom(currentRoom.getRoomId()).subscribe(() -> {
                // Rechecked inside the callback, since the session may have ended while the
                // backend call was pending.
                if (tokBoxSession != null)
                {
                    tokBoxSession.sendSignal(currentRoom.getTag(), new LockRoomSignal(true));
                    roomLocked = true;
                    eventBus.emit(new Event.Update("You", true, socialOnly));
                    Timber.i("Sent lock room signal");
                }
                else
                {
                    Timber.e("We lost session while locking room");
                }
            }, Throwable::printStackTrace);
        }
    }

    /**
     * Unlock the current room and send the unlock signal to the session.
     * @param socialOnly passed along with the unlock event
     */
    public void unlockRoom(boolean socialOnly)
    {
        // Mirror of lockRoom: the backend unlock must succeed before the signal is sent and
        // roomLocked is cleared.
        if (tokBoxSession != null && currentRoom != null)
        {
            PineappleFunctions.unlockRoom(currentRoom.getRoomId()).subscribe(() -> {
                if (tokBoxSession != null)
                {
                    tokBoxSession.sendSignal(currentRoom.getTag(), new LockRoomSignal(false));
                    roomLocked = false;
                    eventBus.emit(new Event.Update("You", false, socialOnly));
                    Timber.i("Sent unlock room signal");
                }
                else
                {
                    Timber.e("We lost session while unlocking room");
                }
            }, Throwable::printStackTrace);
        }
    }

    /**
     * Handles the signal that a new room content has been saved
     * Updates the room counter if the signal is more current
     */
    public void handleContentSignal(@NonNull RoomContentSignal roomContentSignal, String fromUserID)
    {
        // A signal wins when its sequence number is higher than the room counter, or when the
        // numbers are equal and its UUID compares greater than the room's UUID. For example,
        // counter 6 accepts 7, and with counter 7 another 7 is accepted only if its UUID is
        // larger. Equal UUIDs and lower numbers are ignored, so every client settles on the same
        // content.
        if (currentRoom != null &&
                (roomContentSignal.getSequenceNumber() > currentRoom.getCounter() ||
                        roomContentSignal.getSequenceNumber() == currentRoom.getCounter() &&
                                UUID.fromString(roomContentSignal.getSequenceUUID())
                                        .compareTo(UUID.fromString(currentRoom.getUuid())) > 0))
        {
            // Only the counter is adopted; the room's UUID is left as it was.
            currentRoom.setCounter(roomContentSignal.getSequenceNumber());

            @Nullable ContentType contentType = roomContentSignal.getContentType();
            // A null type is treated as UNKNOWN so the switch never reads a null enum.
            if (contentType == null) { contentType = ContentType.UNKNOWN; }

            switch (contentType)
            {
                case YOUTUBE_VIDEO:
                    handleVideoAction(fromUserID,
                                      roomContentSignal.getYoutubeVideoID(),
                                      VideoType.YOUTUBE_VIDEO,
                                      roomContentSignal.getUserAction(),
                                      roomContentSignal.getVideoStartTime(),
                                      roomContentSignal.getVideoStartSeekTime());
                    break;
                case YAHOO_VIDEO:
                    handleVideoAction(fromUserID,
                                      roomContentSignal.getYahooVideoID(),
                                      VideoType.YAHOO_VIDEO,
                                      roomContentSignal.getUserAction(),
                                      roomContentSignal.getVideoStartTime(),
                                      roomContentSignal.getVideoStartSeekTime());
                    break;
                case IMAGE:
                    handleImageUpload(fromUserID, roomContentSignal.getUserAction());
                    break;
                case NONE:
                    eventBus.emit(new Event.Navigation(fromUserID));
                    break;
                case UNKNOWN:
                    eventBus.emit(new Event.Query2(fromUserID));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches the room content after an image upload signal and shares the uploaded image.
     * @param fromUserID userId of the user who sent the signal
     * @param userAction what user has done in the room
     */
    private void handleImageUpload(String fromUserID, UserAction userAction)
    {
        // The image itself is not taken from the signal; it is read back from the stored room
        // content, and nothing is emitted if the stored content is empty or has no image.
        // currentRoom is non-null here because the only caller checks it.
        if (userAction == UserAction.UPLOAD_IMAGE)
        {
            roomService.fetchRoomContent(currentRoom.getRoomId())
                    .filter(optional -> {
                        return optional.isPresent();
                    })
                    .map(optional -> {
                        return optional.get();
                    })
                    .filter(content -> {
                        return content.getPersonalImage() != null;
                    })
                    .subscribe(content -> {
                        switch (content.getType())
                        {
                            case IMAGE:
                                eventBus.emit(new Event.ImageWithTitle(content.getPersonalImage(), fromUserID));
                                break;
                            default:
                                break;
                        }
                    }, Throwable::printStackTrace);
        }
    }

    /**
     * Turns a remote video action into playback events. A select with a start time is converted to
     * a position using server time. For example, server now minus the start is 95,400 ms, which
     * truncates to 95 s, plus a seek of 12.5 gives 107.5. A select without a start time uses the
     * seek time alone. Pause and unpause pass only the seek time on.
     */
    private void handleVideoAction(String fromUserID,
                                   String videoId,
                                   VideoType videoType,
                                   UserAction userAction,
                                   @Nullable Date videoStartTime,
                                   double seekTime)
    {
        switch (userAction)
        {
            case SELECT_VIDEO:
                // Missing ids and unrecognised types are reported silently instead of starting
                // playback.
                if (videoId != null && videoType != VideoType.UNKNOWN)
                {
                    VideoId video = VideoId.builder().id(videoId).type(videoType).build();
                    if (videoStartTime!= null)
                    {
                        PineappleFunctions.serverTimeDelta()
                                .map(delta -> {
                                    return new Date(System.currentTimeMillis() - Math.round(delta * 1000.0));
                                })
                                .subscribe(serverNow -> {
                                    if (videoStartTime != null)
                                    {
                                        double startAt = TimeUnit.MILLISECONDS.toSeconds(
                                                serverNow.getTime() - videoStartTime.getTime()) + seekTime;
                                        eventBus.emit(new PlaybackEvent.Playback(video, startAt, fromUserID));
                                    }
                                    else
                                    {
                                        YCrashManager.getInstance().handleSilentException(new IllegalStateException(
                                                "Select video signal type but missing video Id or video start time"));
                                    }
                                }, Throwable::printStackTrace);
                    }
                    else
                    {
                        eventBus.emit(new PlaybackEvent.Playback(video, seekTime, fromUserID));
                    }
                }
                else
                {
                    YCrashManager.getInstance().handleSilentException(new IllegalStateException("Select video" +
                            " signal type but missing recognizable video Id"));
                }
                break;
            case PAUSE_VIDEO:
                eventBus.emit(new PlaybackEvent.Volume(seekTime, fromUserID));
                break;
            case UNPAUSE_VIDEO:
                eventBus.emit(new PlaybackEvent.Speed(seekTime, fromUserID));
                break;
            default:
                break;
        }
    }

    /**
     * Adopts the remote lock state as is; the Update event names the sender, and its third
     * argument is always true here.
     */
    public void handleLockSignal(@NonNull LockRoomSignal lockRoomSignal, String userId)
    {
        roomLocked = lockRoomSignal.isLocked();
        eventBus.emit(new Event.Update(userId, lockRoomSignal.isLocked(), true));

    }

    /**
     * Called once the session is entered. It decides whether the entry counts as just joined, adds
     * the current user, tells the server, and then loads or saves the room content before turning
     * it into navigation, playback or image events. It does nothing but report silently when there
     * is no current room.
     */
    public void notifyRoomEntered()
    {
        if (currentRoom != null)
        {
            Date lastLeaveTime = clock.getLastTimeUserBecameOffline();
            Date current = new Date();
            long duration = current.getTime() - lastLeaveTime.getTime();
            // Any entry after the first counts as just joined; the first counts only when the user
            // went offline 0 to 30 s ago. For example, leaving 20 s earlier gives true and leaving
            // 45 s earlier gives false. A negative gap from a clock change gives false.
            boolean justJoined = !firstEntry || duration >= 0 && duration < 30000;
            firstEntry = false;
            currentRoom.addCurrentUser();
            if (User.getCurrentUserId() != null)
            {
                eventBus.emit(new Event.Login(User.getCurrentUserId(), currentRoom.getRoomId()));
            }

            Single<com.google.common.base.Optional<RoomContent>> roomContentSaveCompletable = roomService.fetchRoomContent(currentRoom.getRoomId());

            // With a pending video, the fetch still runs first, through delaySubscription, but its
            // result is dropped. The pending video is then saved as a selection, and that saved
            // content becomes what the rest of the chain sees.
            if (pendingVideoId != null)
            {
                roomContentSaveCompletable = saveVideoContent(pendingVideoId, 0, UserAction.SELECT_VIDEO)
                        .map(content -> {
                            return com.google.common.base.Optional.fromNullable(content);
                        })
                        .doOnSuccess(saved -> {
                            eventBus.emit(new Event.RoomUpdated());
                        })
                        .doAfterTerminate(() -> {
                            pendingVideoId = null;
                        })
                        .delaySubscription(roomContentSaveCompletable);
            }

            // notify server that user has entered room
            PineappleFunctions.userDidEnterRoom(currentRoom.getRoomId(), currentRoom.getPosition(), justJoined)
                    .andThen(roomContentSaveCompletable)
                    .zipWith(PineappleFunctions.serverTimeDelta().map(delta -> {
                        return new Date(System.currentTimeMillis() - Math.round(delta * 1000.0));
                    }), android.support.v4.util.Pair::new)
                    .subscribe(pair -> {
                        com.google.common.base.Optional<RoomContent> optionalContent = pair.first;
                        if (optionalContent.isPresent())
                        {
                            RoomContent content = optionalContent.get();
                            Date serverNow = pair.second;
                            // The room counter is taken from the stored content so later local
                            // saves and remote signals compare against it.
                            currentRoom.setCounter(content.getSequenceNumber());
                            switch (content.getType())
                            {
                                case NONE:
                                    eventBus.emit(new Event.Navigation());
                                    break;
                                case YOUTUBE_VIDEO:
                                    scheduleVideoStart(serverNow, VideoType.YOUTUBE_VIDEO, content.getYoutubeVideoId(),
                                                       content.getVideoStartTime(), content.getVideoStartSeekTime());
                                    break;
                                case YAHOO_VIDEO:
                                    scheduleVideoStart(serverNow, VideoType.YAHOO_VIDEO, content.getYahooVideoId(),
                                                       content.getVideoStartTime(), content.getVideoStartSeekTime());
                                    break;
                                case IMAGE:
                                {
                                    PersonalImage personalImage = content.getPersonalImage();
                                    if (personalImage != null)
                                    {
                                        eventBus.emit(new Event.ImageAvailable(personalImage));
                                        break;
                                    }
                                    YCrashManager.getInstance().handleSilentException(new IllegalStateException(
                                            "Room content type is IMAGE but personal image field is null"));
                                    break;
                                }
                                default:
                                    eventBus.emit(new Event.Query2());
                                    break;
                            }
                        }
                        else
                        {
                            eventBus.emit(new Event.Navigation());
                        }
                    }, Throwable::printStackTrace);
        }
        else
        {
            YCrashManager.getInstance().handleSilentException(new IllegalStateException("Current room is null when user did enter room"));
        }
    }

    public void setPendingVideoId(VideoId pendingVideoId)
    {
        this.pendingVideoId = pendingVideoId;
    }

    /**
     * streaming video to view
     * @param date current server time
     * @param videoType current streaming video type
     * @param videoId current streaming video id
     * @param videoStartTime time when start streaming video
     * @param seekTime seek time where video resume from last time
     */
    final void scheduleVideoStart(Date date, VideoType videoType, String videoId, Date videoStartTime, double seekTime)
    {
        if (videoId == null)
        {
            eventBus.emit(new Event.Navigation());
        }
        else
        {
            VideoId video = VideoId.builder().id(videoId).type(videoType).build();

            if (videoStartTime != null)
            {
                long millis = date.getTime() - videoStartTime.getTime();
                // toSeconds truncates, so 95,999 ms counts as 95 s.
                double serverOffset = TimeUnit.MILLISECONDS.toSeconds(millis);
                double videoStartAt = seekTime + serverOffset;

                // YAHOO_VIDEO content is started without a duration check; every other type goes
                // through fetchVideoDetails first.
                if (videoType == VideoType.YAHOO_VIDEO)
                {
                    eventBus.emit(new PlaybackEvent.Progress(video, videoStartAt, false));
                }
                else
                {
                    // only start the video if the start offset is still within its duration
                    videoService.fetchVideoDetails(videoId)
                            .subscribe(videos -> {
                                if (!videos.isEmpty())
                                {
                                    org.threeten.bp.Duration duration = ((Video) videos.get(0)).duration();
                                    // Playback is skipped when the position is at or past the end;
                                    // for example, 107.5 s into a 100 s video emits nothing. An
                                    // unknown duration or an empty detail list still starts
                                    // playback.
                                    if (duration == null || videoStartAt < duration.toMillis() / 1000.0)
                                    {
                                        eventBus.emit(new PlaybackEvent.Progress(video, videoStartAt, false));
                                    }
                                }
                                else
                                {
                                    eventBus.emit(new PlaybackEvent.Progress(video, videoStartAt, false));
                                }
                            }, Throwable::printStackTrace);
                }
            }
            else
            {
                // no start time, so play the video from the given seek time
                eventBus.emit(new PlaybackEvent.Progress(video, seekTime, true));
            }
        }
    }

    //
    // Data Retrieval
    //

    @NonNull
    public io.reactivex.Observable<RoomParticipants> getRoomStream()
    {
        // Returns the subject live at call time; resetState completes it and installs a new one.
        return roomSubject;
    }

    public RoomParticipants getCurrentRoom()
    {
        return currentRoom;
    }

    // Removes the participant with the given user id from the current room
    private void markSpeaker(String connectionData)
    {
        if (currentRoom != null)
        {
            currentRoom.removeParticipant(connectionData);
        }
    }

    public boolean isRoomLocked()
    {
        return roomLocked;
    }

    /**
     * Completes after storing the room's stored content, if any, into roomContent; with no current
     * room it completes at once without a network call.
     */
    private io.reactivex.Completable buildExitCompletable()
    {
        if (this.currentRoom != null)
        {
            return roomService.fetchRoomContent(currentRoom.getRoomId()).doOnSuccess(optional -> {
                if (optional.isPresent())
                {
                    roomContent = optional.get();
                }
            }).toCompletable();
        }
        return io.reactivex.Completable.complete();
    }

    final void clearPendingContent()
    {
        roomContent = null;
    }

    public io.reactivex.Observable<Boolean> getLockedStream()
    {
        return lockedSubject;
    }

    /**
     * scan keeps the last two counts: the seed (0,0) comes first, then the default count 0 gives
     * (0,0), and counts 3 and 5 then give (0,3) and (3,5). Each pair is previous count then
     * current count, taken from the subject live at call time.
     */
    public io.reactivex.Observable<android.support.v4.util.Pair<Integer, Integer>> getViewerCountStream()
    {
        return viewerCountSubject.scan(new android.support.v4.util.Pair<Integer, Integer>(0, 0), (pair, count) -> {
            return new android.support.v4.util.Pair<>(pair.second, count);
        });
    }

    //
    // TokBox Config + API passthrough
    //

    public boolean isPublishingAudio()
    {
        // Returns the value captured from the last torn-down session, not the live publisher;
        // getAudioPublishState reads the live one.
        return audioPublishing;
    }

    public int getCameraId()
    {
        return cameraId;
    }

    /**
     * A RuntimeException from the publisher is reported silently so a camera switch failure does
     * not end the session; cameraId is only updated the next time device state is captured.
     */
    public void cycleCamera()
    {
        if (tokBoxSession != null)
        {
            Publisher p = tokBoxSession.getPublisher();
            if (p != null)
            {
                try
                {
                    p.cycleCamera();
                }
                catch (RuntimeException e)
                {
                    YCrashManager.getInstance().handleSilentException(new IllegalStateException(String.format(Locale.getDefault(),
                                                                                              "Cycle camera failed"),
                                                                                 e));
                }
            }
        }
    }

    /**
     * Absent when there is no session or publisher, so callers can tell "unknown" apart from
     * muted.
     */
    public com.google.common.base.Optional<Boolean> getAudioPublishState()
    {
        if (tokBoxSession != null && tokBoxSession.getPublisher() != null)
        {
            return com.google.common.base.Optional.fromNullable(tokBoxSession.getPublisher().getPublishAudio());
        }
        return com.google.common.base.Optional.absent();
    }

    /**
     * No-op without a live publisher; the stored audioPublishing value changes only at the next
     * capture.
     */
    public void setPublishAudio2(boolean publishAudio)
    {
        if (tokBoxSession != null && tokBoxSession.getPublisher() != null)
        {
            tokBoxSession.getPublisher().setPublishAudio(publishAudio);
        }
    }

    /**
     * Stopping and nulling together means later null checks across the class treat the session as
     * gone.
     */
    public void endRoomSession()
    {
        if (tokBoxSession != null)
        {
            tokBoxSession.stop();
            tokBoxSession = null;
        }
    }

    public void pauseRoomSession()
    {
        if (tokBoxSession != null)
        {
            tokBoxSession.pauseSession();
        }
    }

    public void resumeRoomSession()
    {
        if (tokBoxSession != null)
        {
            tokBoxSession.resumeSession();
        }
    }

    /**
     * In a public room at least 6 streams are required. A private room viewed by someone other
     * than its two named participants needs 5, after one stream is taken off for each named
     * participant present. For example, 7 streams with both present count as 5, which passes. The
     * host or co-host of a private room always gets false.
     */
    public boolean hasMinimumParticipants()
    {
        if (tokBoxSession != null && currentRoom != null)
        {
            int participantCount = tokBoxSession.getStreamCount();
            boolean isPrivateRoom = isHostRoom();
            int minParticipantCount;
            if (isPrivateRoom)
            {
                if (!isCoHostUser(User.getCurrentUserId()) && !isHostUser(User.getCurrentUserId()))
                {
                    PrivateRoomWrapper wrapper = (PrivateRoomWrapper) currentRoom;
                    minParticipantCount = 5;
                    if (wrapper.hasFirstParticipant())
                    {
                        participantCount--;
                    }
                    if (wrapper.hasSecondParticipant())
                    {
                        participantCount--;
                    }
                }
                else
                {
                    return false;
                }
            }
            else
            {
                minParticipantCount = 6;
            }
            return participantCount >= minParticipantCount;
        }
        return false;
    }

    /**
     * The stream count, minus one in a private room whose second participant, the one isHostUser
     * matches, is present; for example, 4 streams with that participant give 3. Without a session
     * or room the result is 0.
     */
    public int getParticipantCount()
    {
        int participantCount = 0;
        if (tokBoxSession != null && currentRoom != null)
        {
            participantCount = tokBoxSession.getStreamCount();
            boolean isPrivateRoom = isHostRoom();
            if (isPrivateRoom)
            {
                PrivateRoomWrapper wrapper = (PrivateRoomWrapper) currentRoom;
                if (wrapper.hasSecondParticipant())
                {
                    participantCount--;
                }
            }
        }
        return participantCount;
    }

    /**
     * True when there is no session or room. A private room is never empty under this check. A
     * public room is empty when it has no streams. enterRandomRoom and the disconnect handlers
     * rely on this to decide about relocking and the foreground service.
     */
    public boolean isSessionEmpty()
    {
        if (tokBoxSession != null && currentRoom != null)
        {
            int participantCount = tokBoxSession.getStreamCount();
            boolean isPrivateRoom = isHostRoom();
            return !isPrivateRoom && participantCount == 0;
        }
        return true;
    }

    /**
     * Resolves the joining user to a participant, first from the merged friends list, otherwise by
     * loading the user by id. The result is added to the room and announced on the scheduler.
     * Foreground mode and the room update event fire even when the room has gone away in the
     * meantime.
     */
    public void onConnectionCreated(ConnectionState state)
    {
        String connectionID = state.getConnectionData().getUserID();

        // Look the user up in the friends list first, falling back to loading the user by id

        friendService.getMergedFriends()
                .flattenAsObservable(friends -> friends)
                .filter(participant -> {
                    return participant.getUserId().equals(connectionID);
                })
                .firstElement()
                .switchIfEmpty(User.byId(connectionID).map(RoomParticipant::new).toMaybe())
                .observeOn(scheduler)
                .subscribe(participant -> {
                    if (currentRoom != null)
                    {
                        currentRoom.addParticipant(participant);
                        eventBus.emit(new Event.Login(connectionID, currentRoom.getRoomId()));
                    }
                    TokBoxService.startForegroundMode(application);
                    eventBus.emit(new Event.RoomUpdated());
                }, Throwable::printStackTrace);
    }

    public void onConnectionDestroyed(ConnectionState state)
    {
        ConnectionData data = state.getConnectionData();
        if (currentRoom != null && currentRoom.getRoomId() != null)
        {
            // The leave event carries the departed user's sequence number plus one.
            eventBus.emit(new Event.UserLeft(data.getUserID(), currentRoom.getRoomId(), data.getRoomSequenceNumber() + 1));
        }
        markSpeaker(state.getConnectionData().getUserID());
        // The foreground service is stopped once no streams remain in a public room, or when no
        // session or room is left.
        if (isSessionEmpty())
        {
            TokBoxService.stopForegroundMode(application);
        }
    }

    /**
     * Handled the same way as a closed connection: a leave event, removal from the room, and a
     * foreground check.
     */
    public void onStreamDropped(ConnectionState state)
    {
        ConnectionData data = state.getConnectionData();
        if (currentRoom != null && currentRoom.getRoomId() != null)
        {
            eventBus.emit(new Event.UserLeft(data.getUserID(), currentRoom.getRoomId(), data.getRoomSequenceNumber() + 1));
        }
        markSpeaker(state.getConnectionData().getUserID());
        if (isSessionEmpty())
        {
            TokBoxService.stopForegroundMode(application);
        }
    }

    /**
     * Emits a share request naming both users. When a user is not among the room's participants,
     * their display name falls back to their user id.
     */
    public void handleImageAnimation(ImageAnimationSignal signal)
    {
        if (currentRoom != null)
        {
            List<RoomParticipant> participantList = currentRoom.getParticipants();

            String fromUserID = signal.getFromUserID();
            RoomParticipant fromTempParticipant = com.google.common.collect.Iterables.find(participantList,
                    participant -> fromUserID.equals(participant.getUserId()), null);
            String toUserID = signal.getToUserID();
            RoomParticipant toTempParticipant = com.google.common.collect.Iterables.find(participantList,
                    participant -> toUserID.equals(participant.getUserId()), null);
            eventBus.emit(new Event.ShareRequest(fromUserID,
                                                 fromTempParticipant != null ?
                                                 fromTempParticipant.getDisplayName() :
                                                 fromUserID,
                                                 toUserID,
                                                 toTempParticipant != null ?
                                                 toTempParticipant.getDisplayName() :
                                                 toUserID,
                                                 signal.getEmojiCodePoint()));
        }
    }

    /**
     * Broadcast image animation
     * @param signal the signal of image animation
     */
    public void broadcastImageAnimation(ImageAnimationSignal signal)
    {
        // Also handled locally, so the event fires on this device even without a session to send
        // through.
        if (tokBoxSession != null && currentRoom != null)
        {
            tokBoxSession.sendSignal(currentRoom.getTag(), signal);
        }
        handleImageAnimation(signal);
    }

    /**
     * Sends a host's action on a user (mute, kick) to the room; only the user it names acts on it.
     */
    public void sendModeratorSignal(RoomModeratorSignal signal)
    {
        // Dropped without notice when there is no session or room.
        if (tokBoxSession != null && currentRoom != null)
        {
            tokBoxSession.sendSignal(currentRoom.getTag(), signal);
        }
    }

    /**
     * Acts only when the sender is the room's host, as isHostUser defines it, and the target is
     * the current user; any other case is reported silently. MUTE and KICK map to the Cancelled
     * and Dismiss events.
     */
    public void handleModeratorSignal(RoomModeratorSignal signal)
    {
        if (tokBoxSession == null || currentRoom == null)
        {
            return;
        }
        final List<RoomParticipant> participantList = currentRoom.getParticipants();
        if (!isHostUser(signal.getFromUserId()))
        {
            YCrashManager.getInstance().handleSilentException(new IllegalStateException("Moderator signal not from moderator!"));
        }
        else if (!signal.getToUserId().equals(User.getCurrentUserId()))
        {
            YCrashManager.getInstance().handleSilentException(new IllegalStateException("Another user received Moderator signal not sent to him!"));
        }
        else
        {
            switch (signal.getModeratorAction())
            {
                case MUTE:
                    eventBus.emit(new Event.Cancelled());
                    break;
                case KICK:
                    eventBus.emit(new Event.Dismiss());
                    break;
                default:
                    YCrashManager.getInstance().handleSilentException(new IllegalStateException("Unknown moderator signal received."));
            }
        }
    }

    public boolean isHostRoom()
    {
        // A private room is recognised purely by currentRoom being a PrivateRoomWrapper; null
        // gives false.
        return currentRoom instanceof PrivateRoomWrapper;
    }

    public boolean isHostUser(String userId)
    {
        // The host is the wrapper's second participant; isCoHostUser checks the first.
        return isHostRoom() && userId.equals(((PrivateRoomWrapper) currentRoom).getSecondParticipant().getUserId());
    }

    public boolean isCoHostUser(String userId)
    {
        return isHostRoom() && userId.equals(((PrivateRoomWrapper) currentRoom).getFirstParticipant().getUserId());
    }

    public boolean hasOtherHost()
    {
        return isHostRoom() && ((PrivateRoomWrapper) currentRoom).hasFirstParticipant();
    }

    /**
     * Returns the wrapper's first participant, the same one isCoHostUser matches, or null outside
     * a private room.
     */
    public RoomParticipant getSecondaryHost()
    {
        if (isHostRoom())
        {
            return ((PrivateRoomWrapper) currentRoom).getFirstParticipant();
        }
        else
        {
            return null;
        }
    }

    @NonNull
    public io.reactivex.Observable<Boolean> getMutedStream()
    {
        return mutedSubject;
    }

    /**
     * The subject starts at false, so subscribers always get the latest mute request at once; this
     * manager only publishes it and does not change the publisher here.
     */
    public void triggerMute()
    {
        mutedSubject.onNext(true);
    }

    public void triggerUnmute()
    {
        mutedSubject.onNext(false);
    }
}
