// Stand-in for ExoPlayer 2 (not served): a view that draws the current caption cues, each cue's
// text lines centred above the bottom edge, in the style's colours and typeface on its background
// colour (a drop-shadow edge as a shadow). The text size is a fraction of the view's height or a
// fixed size. Cue positions are not laid out (the stand-in's cues carry none).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only the background colour and a drop-shadow edge are painted; the window colour and the
 * outline, raised and depressed edges, all of which the library's painter draws, are ignored here.
 */
public final class SubtitleView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private List<Cue> cues = Collections.emptyList();
    private CaptionStyleCompat style = CaptionStyleCompat.DEFAULT;
    private float fractionalTextSize = 0.0533f;
    private float fixedTextSizePx;

    public SubtitleView(Context context) {
        super(context);
    }

    public void setCues(List<Cue> cues) {
        this.cues = cues == null ? Collections.<Cue>emptyList() : new ArrayList<>(cues);
        invalidate();
    }

    public void setStyle(CaptionStyleCompat style) {
        this.style = style;
        invalidate();
    }

    public void setFractionalTextSize(float fractionOfHeight) {
        fractionalTextSize = fractionOfHeight;
        fixedTextSizePx = 0;
        invalidate();
    }

    public void setFixedTextSize(int unit, float size) {
        fixedTextSizePx = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = fixedTextSizePx > 0 ? fixedTextSizePx : fractionalTextSize * getHeight();
        if (cues.isEmpty() || textSize <= 0) {
            return;
        }
        textPaint.setTextSize(textSize);
        textPaint.setColor(style.foregroundColor);
        textPaint.setTypeface(style.typeface != null ? style.typeface : Typeface.DEFAULT);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (style.edgeType == 2) {
            textPaint.setShadowLayer(textSize / 15f, textSize / 30f, textSize / 30f, style.edgeColor);
        } else {
            textPaint.clearShadowLayer();
        }
        backgroundPaint.setColor(style.backgroundColor);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        // The last line is lifted by one text size above the bottom edge, whereas the library pads
        // the bottom by a fraction of the view's height.
        float baseline = getHeight() - textSize - metrics.descent;
        float centerX = getWidth() / 2f;
        for (int i = cues.size() - 1; i >= 0; i--) {
            CharSequence text = cues.get(i).text;
            if (text == null) {
                continue;
            }
            String[] lines = text.toString().split("\n");
            for (int j = lines.length - 1; j >= 0; j--) {
                float halfWidth = textPaint.measureText(lines[j]) / 2f;
                canvas.drawRect(centerX - halfWidth, baseline + metrics.ascent, centerX + halfWidth,
                        baseline + metrics.descent, backgroundPaint);
                canvas.drawText(lines[j], centerX, baseline, textPaint);
                baseline -= lineHeight;
            }
        }
    }
}
