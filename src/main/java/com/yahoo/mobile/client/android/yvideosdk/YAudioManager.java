package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;
import android.media.AudioManager;

import java.util.HashSet;

/**
 * This class helps manage system background music volume
 */
public class YAudioManager {
    /**
     * Tracks the system's volume which is cached on the onSystemVolumeChanged call.
     */
    private int mCurrentSystemVolume = -1;

    /**
     * Read once in the constructor and never refreshed.
     */
    private int mMaxSystemVolume = -1;

    /**
     * Since we have multiple toolboxes at any given point, we need keep track of the
     * specific toolboxes currently using background music.
     */
    private HashSet<Integer> mToolboxesCurrentlyUsingAudio = new HashSet<Integer>();

    /**
     * Focus changes are ignored, so losing focus to another app neither pauses nor lowers playback
     * from here.
     */
    private AudioManager.OnAudioFocusChangeListener mListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // nothing gets done here.
        }
    };

    /**
     *
     * @param context application context
     */
    public YAudioManager(Context context) {
        // Context must be non-null. Both volumes are snapshotted here; the current one changes
        // afterwards only through onSystemVolumeChanged.
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        mCurrentSystemVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Request transient audio focus for a toolbox
     * @param context The context we're playing the video in
     * @param hashCodeOfToolbox The hashcode of the toolbox asking for focus
     * @return boolean to indicate if request was successful
     */
    boolean requestAudioFocus(Context context, int hashCodeOfToolbox) {
        boolean toReturn = false;
        // An already-tracked toolbox gets success without a new system request. Toolboxes are
        // keyed by hash code, so equal codes share one entry.
        if (mToolboxesCurrentlyUsingAudio.contains(hashCodeOfToolbox)) {
            toReturn = true;
        } else {
            // A null context with an untracked toolbox returns false.
            if (context != null) {
                int result = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                        .requestAudioFocus(
                                mListener, AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mToolboxesCurrentlyUsingAudio.add(hashCodeOfToolbox);
                    toReturn = true;
                }
            }
        }

        return toReturn;
    }

    /**
     * Abandon audio focus for a toolbox; focus is released once no toolbox uses audio
     * @param context The context we're playing the video in
     * @param hashCodeOfToolbox The hashcode of the toolbox who now doesn't need focus
     */
    void abandonAudioFocus(Context context, int hashCodeOfToolbox) {
        // Untracked hash codes are ignored. The entry is removed even when context is null; system
        // focus is abandoned only when the last toolbox leaves.
        if (mToolboxesCurrentlyUsingAudio.remove(hashCodeOfToolbox)) {
            if (mToolboxesCurrentlyUsingAudio.size() == 0 && context != null) {
                ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                        .abandonAudioFocus(mListener);
            }
        }
    }

    /**
     * Callback to indicate that the system volume has changed
     */
    public void onSystemVolumeChanged(int newVolume) {
        mCurrentSystemVolume = newVolume;
    }

    /**
     * Gets the current set system volume
     * Note that this value is cached from the last onSystemVolumeChanged call
     * @return the currently set system volume
     */
    int getMusicStreamVolume() {
        return mCurrentSystemVolume;
    }

    /**
     * Gets the maximum system volume
     *
     * @return the mximum system volume
     */
    int getMaxSystemVolume() {
        return mMaxSystemVolume;
    }


}
