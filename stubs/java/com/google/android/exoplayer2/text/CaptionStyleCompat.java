// Stand-in for ExoPlayer 2 (not served): a caption style, plain values, from the system's
// captioning settings or given by the caller. The 8-argument constructor is the fork's; its two
// extra numbers are kept as given (named here by guess) and the stand-in's SubtitleView does not
// use them.
package com.google.android.exoplayer2.text;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager;

public final class CaptionStyleCompat {

    public static final CaptionStyleCompat DEFAULT =
            new CaptionStyleCompat(Color.WHITE, Color.BLACK, Color.TRANSPARENT, 0, Color.WHITE, null);

    public final int foregroundColor;
    public final int backgroundColor;
    public final int windowColor;
    /** 0 none, 1 outline, 2 drop shadow, 3 raised, 4 depressed. */
    public final int edgeType;
    public final int edgeColor;
    public final Typeface typeface;
    final float lineSpacingMultiplier;
    final float bottomPaddingFraction;

    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor,
            Typeface typeface) {
        this(foregroundColor, backgroundColor, windowColor, edgeType, edgeColor, typeface, 1f, 0f);
    }

    @Deprecated
    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor,
            Typeface typeface, float lineSpacingMultiplier, float bottomPaddingFraction) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.typeface = typeface;
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        this.bottomPaddingFraction = bottomPaddingFraction;
    }

    public static CaptionStyleCompat createFromCaptionStyle(CaptioningManager.CaptionStyle captionStyle) {
        return new CaptionStyleCompat(
                captionStyle.hasForegroundColor() ? captionStyle.foregroundColor : DEFAULT.foregroundColor,
                captionStyle.hasBackgroundColor() ? captionStyle.backgroundColor : DEFAULT.backgroundColor,
                captionStyle.hasWindowColor() ? captionStyle.windowColor : DEFAULT.windowColor,
                captionStyle.hasEdgeType() ? captionStyle.edgeType : DEFAULT.edgeType,
                captionStyle.hasEdgeColor() ? captionStyle.edgeColor : DEFAULT.edgeColor,
                captionStyle.getTypeface());
    }
}
