/*
 * Tracks the system captioning settings (enabled flag, font scale, locale and user style) through
 * the platform CaptioningManager and reports changes to the listener passed to the superclass. The
 * constructor snapshots the current values and builds a change listener that forwards a setting
 * only when it differs from the cached copy. onResume registers that listener and replays the
 * current values through it, so changes made while paused still get reported; onPause and destroy
 * unregister it. While registered, the getters return the cached values; otherwise they query the
 * manager directly.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.accessibility.CaptioningManager;

import com.google.android.exoplayer2.text.CaptionStyleCompat;

import java.util.Locale;

@TargetApi(19)
public class SystemCaptioningSupportApi19 extends SystemCaptioningSupport {
    /**
     * Can be null if the system service is unavailable; the snapshot and change listener are set
     * up only when it is present.
     */
    private CaptioningManager mCaptioningManager;

    private boolean mEnabled;
    private float mFontScale;
    private Locale mLocale;
    private CaptionStyleCompat mStyle;
    private CaptioningManager.CaptioningChangeListener mCaptioningChangeListener;

    /**
     * True between onResume and onPause; it decides whether the getters use the cached fields and
     * keeps the listener from being added or removed twice.
     */
    private boolean mListening = false;

    public SystemCaptioningSupportApi19(final Context context, final Listener listener) {
        super(listener);
        mCaptioningManager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);

        if (mCaptioningManager != null) {
            mEnabled = mCaptioningManager.isEnabled();
            mFontScale = mCaptioningManager.getFontScale();
            mLocale = mCaptioningManager.getLocale();
            mStyle = CaptionStyleCompat.createFromCaptionStyle(mCaptioningManager.getUserStyle());
            mCaptioningChangeListener = new CaptioningManager.CaptioningChangeListener() {
                @Override
                public void onEnabledChanged(boolean enabled) {
                    if (mEnabled != enabled) {
                        mEnabled = enabled;
                        mListener.onEnabledChanged(mEnabled);
                    }
                }

                @Override
                public void onLocaleChanged(Locale locale) {
                    // Null counts as its own value: null to a locale fires, a locale to null fires
                    // because equals(null) is false, and null to null does not.
                    if ((mLocale == null && locale != null)
                            || (mLocale != null && !mLocale.equals(locale))) {
                        mLocale = locale;
                        mListener.onLocaleChanged(mLocale);
                    }
                }

                @Override
                public void onUserStyleChanged(CaptioningManager.CaptionStyle userStyle) {
                    CaptionStyleCompat newStyle = CaptionStyleCompat.createFromCaptionStyle(userStyle);

                    // The style counts as changed when any of these six fields differs; typeface
                    // is compared by reference, so an equal but distinct Typeface object is
                    // reported.
                    if (newStyle.backgroundColor != mStyle.backgroundColor
                            || newStyle.edgeColor != mStyle.edgeColor
                            || newStyle.edgeType != mStyle.edgeType
                            || newStyle.foregroundColor != mStyle.foregroundColor
                            || newStyle.typeface != mStyle.typeface
                            || newStyle.windowColor != mStyle.windowColor) {
                        mStyle = newStyle;
                        mListener.onUserStyleChanged(mStyle);
                    }
                }

                @Override
                public void onFontScaleChanged(float fontScale) {
                    if (mFontScale != fontScale) {
                        mFontScale = fontScale;
                        mListener.onFontScaleChanged(mFontScale);
                    }
                }
            };
        }
    }

    @Override
    public void onPause() {
        if (mListening) {
            mCaptioningManager.removeCaptioningChangeListener(mCaptioningChangeListener);
            mListening = false;
        }
    }

    @Override
    public void onResume() {
        if (!mListening) {
            mCaptioningManager.addCaptioningChangeListener(mCaptioningChangeListener);
            // Trigger our changeListeners to ensure the correct values are passed back
            mCaptioningChangeListener.onEnabledChanged(mCaptioningManager.isEnabled());
            mCaptioningChangeListener.onFontScaleChanged(mCaptioningManager.getFontScale());
            mCaptioningChangeListener.onLocaleChanged(mCaptioningManager.getLocale());
            // The raw platform style is passed in, and the listener converts it before comparing
            // it with mStyle.
            mCaptioningChangeListener.onUserStyleChanged(mCaptioningManager.getUserStyle());
            mListening = true;
        }
    }

    @Override
    public boolean isEnabled() {
        // When not listening the cache may be stale, so the manager is asked; while listening,
        // mEnabled is kept current by the change listener.
        return mListening ? mEnabled : mCaptioningManager.isEnabled();
    }

    @Override
    public CaptionStyleCompat getUserStyle() {
        return mListening ? mStyle : CaptionStyleCompat.createFromCaptionStyle(
                mCaptioningManager.getUserStyle());
    }

    @Override
    public float getFontScale() {
        return mListening ? mFontScale : mCaptioningManager.getFontScale();
    }

    @Override
    public void destroy() {
        // Unregisters first; onPause does nothing if the listener was never added.
        onPause();
        super.destroy();
    }
}
