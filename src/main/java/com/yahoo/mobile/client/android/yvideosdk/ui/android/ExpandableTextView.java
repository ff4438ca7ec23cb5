/*
 * Shows text cut to either a collapsed or an expanded number of lines, ending the last visible
 * line with an ellipsis suffix ("See more" when collapsed). setText records the source text and
 * sets a flag. The next onLayout clears that flag and runs trim, which measures the laid-out text,
 * builds the trimmed version for the current mode, caches it and displays it. A click swaps the
 * line limit, notifies the listener and sets the source text again, so the following layout trims
 * for the new limit. computeRemovedEllipsizeEndCharacterCount uses Range to step back over whole
 * character-style spans in the text it is given.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.android.fonts.RobotoTextView;
import com.yahoo.mobile.client.android.yvideosdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.Assert;

public class ExpandableTextView extends RobotoTextView {

    /**
     * Default limits and suffixes; the collapsed suffix is HTML, parsed by setEllipsizeText into
     * bold "See more".
     */
    private static final int COLLAPSED_LINE_COUNT = 2;
    private static final String COLLAPSED_ELLIPSIZE_TEXT = "... <b>See more</b>";

    private static final String EXPANDED_ELLIPSIZE_TEXT = "...";
    private static final int EXPANDED_LINE_COUNT = 5;

    /**
     * The current limit, kept in step with super.setMaxLines by the override below; shouldExpand
     * compares it with mExpandMaxLines.
     */
    private int mMaxLines = 2;
    private int mCollapseMaxLines = COLLAPSED_LINE_COUNT;
    private int mExpandMaxLines = EXPANDED_LINE_COUNT;

    private BufferType mBufferType;
    /**
     * Trimmed texts are cached per mode by trim; mOriginalText is the untrimmed text last passed
     * to setText.
     */
    private CharSequence mCollapsedText;
    private CharSequence mExpandedText;
    private CharSequence mOriginalText;
    private CharSequence mEllipsizeText; // to be used when the content is trimmed

    public interface OnCustomEventListener {
        public void onEvent(boolean isExpanded);
    }

    OnCustomEventListener mListener;

    /**
     * Set by every setText call and cleared by the next onLayout, so each text change is trimmed
     * once. Trim displays its result through the superclass, so that display does not set the flag
     * again.
     */
    boolean logicalChange;

    public void setCustomEventListener(OnCustomEventListener eventListener) {
        mListener = eventListener;
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context,  AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        a.recycle();

        // Starts with the collapsed suffix.
        if (mEllipsizeText == null)
            setEllipsizeText(COLLAPSED_ELLIPSIZE_TEXT);

        // Toggles between the collapsed and expanded line counts
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Force layout update.
                setLayoutParams(getLayoutParams());

                // Shows the cached trimmed text for the mode that is ending, before the limit
                // changes.
                setText();

                int currentMaxLine;
                final boolean isExpanding;
                // With the defaults, a limit of 5 flips to 2 (collapsing). Any other value, such
                // as 2, flips to 5 (expanding).
                if (mMaxLines == mExpandMaxLines) {
                    currentMaxLine = mCollapseMaxLines;
                    isExpanding = false;
                } else {
                    currentMaxLine = mExpandMaxLines;
                    isExpanding = true;
                }
                // setMaxLines also swaps the suffix to match the new mode.
                setMaxLines(currentMaxLine);

                if (mListener != null){
                    mListener.onEvent(isExpanding);
                }
                invalidate();

                // Setting the full source text again raises logicalChange, so the next layout
                // trims it for the new limit. This path always uses SPANNABLE rather than the
                // stored buffer type.
                ExpandableTextView.this.setText(mOriginalText, BufferType.SPANNABLE);
                requestLayout();
            }

        });

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Always throws, so the toggle listener installed in the constructor stays the only click
        // handler; callers learn of toggles through setCustomEventListener.
        throw new UnsupportedOperationException("Use setCustomEventListener(OnClickListener) instead");
    }

    /**
     * Reports whether the current limit equals the expanded limit. getDisplayableText and trim use
     * this to choose a cache slot.
     */
    public boolean shouldExpand() {
        return mMaxLines == mExpandMaxLines;
    }

    /**
     * Unlike a click, this does not notify the listener. Setting the original text again with its
     * stored buffer type triggers a fresh trim on the next layout.
     */
    public void expand() {
        setMaxLines(mExpandMaxLines);
        setText(mOriginalText, mBufferType);
        requestLayout();
    }

    /**
     * Same as expand but with the collapsed limit; the listener is not notified.
     */
    public void collapse() {
        setMaxLines(mCollapseMaxLines);
        setText(mOriginalText, mBufferType);
        requestLayout();
    }

    @Override
    public void setMaxLines(int maxlines) {
        // The value is applied even when it matches neither configured limit.
        if(maxlines != mCollapseMaxLines && maxlines != mExpandMaxLines) {
            Assert.assertNotSame("Maxlines has to be "+mCollapseMaxLines+" or "+mExpandMaxLines, maxlines, mCollapseMaxLines);
        }
        super.setMaxLines(maxlines);
        mMaxLines = maxlines;

        // Expanded mode gets a plain "..." and any other limit the "See more" suffix. This must
        // happen before trim, which measures mEllipsizeText through getSuffixWidth.
        setEllipsizeText(mMaxLines == mExpandMaxLines ? EXPANDED_ELLIPSIZE_TEXT : COLLAPSED_ELLIPSIZE_TEXT);
    }

    /**
     * The new value is used by the next setMaxLines; clicks and shouldExpand compare against it
     * immediately.
     */
    public void setExpandMaxLines(int expandMaxLines) {
        mExpandMaxLines = expandMaxLines;
    }

    public void setCollapseMaxLines(int collapseMaxLines) {
        mCollapseMaxLines = collapseMaxLines;
    }

    /**
     * Displays the cached text for the current mode through the superclass, leaving mOriginalText
     * and logicalChange unchanged.
     */
    private void setText() {
        super.setText(getDisplayableText(), mBufferType);
    }

    /**
     * Either cache can still be null before trim has filled it for that mode.
     */
    protected CharSequence getDisplayableText() {
        return shouldExpand() ? mExpandedText : mCollapsedText;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every outside text change schedules a trim on the next layout and becomes the source
        // that trimming cuts from.
        logicalChange = true;
        mOriginalText = text;
        mBufferType = type;
        super.setText(text, type);
    }

    @SuppressWarnings("deprecation")
    private void trim() {
        // With no layout, nothing is cached or shown. onLayout has already cleared the flag, so
        // the text stays untrimmed until the next setText.
        final Layout layout = getViewLayout();
        if (layout != null) {
            CharSequence displayText = mOriginalText;
            // Text that fits within both the line limit and the view height is cached unchanged.
            if (shouldEllipse(layout))
                displayText = new SpannableStringBuilder(getAdjustedEllipsizeEndText(layout));

            // The result goes into the cache for the current mode, which setText() then displays.
            if (shouldExpand())
                mExpandedText = displayText;
            else
                mCollapsedText = displayText;

            setText();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Trimming after super.onLayout means getLayout and getMeasuredHeight reflect the new
        // text. Clearing the flag first means each setText leads to one trim.
        if (logicalChange) {
            logicalChange = false;
            // A view that is GONE skips trimming, but its flag is still cleared.
            if (getVisibility() != View.GONE) {
                trim();
            }
        }
    }

    public CharSequence getOriginalText() {
        return mOriginalText;
    }

    private void setEllipsizeText(String ellipseText) {
        mEllipsizeText = Html.fromHtml(ellipseText);
    }

    private boolean isExceedMaxLine(Layout layout) {
        // A limit of 0 or less turns off the line-count test.
        return layout.getLineCount() > mMaxLines && mMaxLines > 0;
    }

    private boolean isOutOfBounds(Layout layout) {
        // True when the laid-out text is taller than the content area inside the vertical padding.
        return layout.getHeight() > (getMeasuredHeight() - getPaddingBottom() - getPaddingTop());
    }


    protected CharSequence getAdjustedEllipsizeEndText(final Layout layout) {
        // Working on the plain string leaves the source text's spans out of the result.
        final CharSequence originalText = mOriginalText.toString();

        final int width = layout.getWidth();
        final int maxLineCount = computeMaxLineCount(layout);
        final int maxLineLastIndex = maxLineCount == 0 ? 0 : maxLineCount - 1;
        final int lastLineWidth = (int) layout.getLineWidth(maxLineLastIndex);;
        int lineEndIndex = layout.getLineEnd(maxLineLastIndex == 0 ? 0 : maxLineLastIndex);
        // An end index past the source string is pulled back to its last index.
        if (lineEndIndex > originalText.length())
            lineEndIndex = originalText.length() - 1;

        // Positive when the suffix would not fit after the last visible line's text.
        final int widthDiff = getSuffixWidth() + lastLineWidth - width;

        SpannableStringBuilder adjustedText = new SpannableStringBuilder();
        if (widthDiff > 0) {
            int adjustLineEndIndex = lineEndIndex;
            // Drop trailing characters until the ellipsize text fits on the last line
            adjustLineEndIndex -= computeRemovedEllipsizeEndCharacterCount(widthDiff, originalText.subSequence(0, adjustLineEndIndex));

            adjustedText.append(originalText.subSequence(0, adjustLineEndIndex).toString());

            adjustedText.append(mEllipsizeText);
        }
        else {
            adjustedText.append(originalText.subSequence(0, lineEndIndex));
            // The suffix is added only when the line end falls short of the whole text, so text
            // that ends exactly on that line gets no ellipsis.
            if (adjustedText.toString().length() < originalText.length())
                adjustedText.append(mEllipsizeText);
        }

        // LinkMovementMethod lets clickable spans in the displayed text respond to taps.
        setMovementMethod(LinkMovementMethod.getInstance());

        return adjustedText;
    }

    /**
     * Returns the index of the first line whose bottom lies below the content height, which is the
     * number of lines that fit. Example: content height 100 and line bottoms 40, 80, 120 give 2.
     * If every line fits, returns the smaller of the line count and mMaxLines.
     */
    private int computeMaxLineCount(Layout layout) {
        int workingMeasuredHeightPadding = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for(int i = 0; i < layout.getLineCount(); ++i) {
            if (workingMeasuredHeightPadding < layout.getLineBottom(i))
                return i;
        }

        return mMaxLines > layout.getLineCount() ? layout.getLineCount() : mMaxLines;
    }

    /**
     * Counts the chars to remove from the end so that the removed tail is at least widthDiff wide.
     * It steps back one code point at a time, so surrogate pairs stay whole. A step that lands
     * inside a style span jumps to the span's start, so the span goes as a unit. Returns 0 for
     * empty text and the full length if everything must go.
     */
    protected int computeRemovedEllipsizeEndCharacterCount(int widthDiff, CharSequence originalText) {

        if (TextUtils.isEmpty(originalText)) {
            return 0;
        }

        final List<Range<Integer>> characterStyleRanges = computeCharacterStyleRanges(originalText);
        final String originalString = originalText.toString();

        int originalTextLength = originalText.length();
        int lineEndCharsLength = originalString.codePointCount(0, originalText.length());
        int width = 0;
        Range<Integer> range;
        int startOffsetIndex = 0;
        // Stops once the measured tail reaches widthDiff or no code points are left.
        while (lineEndCharsLength > 0 && widthDiff > width) {
            --lineEndCharsLength;
            startOffsetIndex = originalString.offsetByCodePoints(0, lineEndCharsLength);
            range = computeCharacterStyleRange(characterStyleRanges, startOffsetIndex);
            if (range != null) {
                startOffsetIndex = range.getLower();
                lineEndCharsLength = originalString.codePointCount(0, startOffsetIndex);
            }
            // Measured with the view's own paint, so the width matches what is drawn.
            width = (int) Layout.getDesiredWidth(originalText.subSequence(startOffsetIndex, originalText.length()), getPaint());
        }

        // Converts the kept code-point count back to a char offset, because callers cut by char
        // index.
        return originalTextLength - originalString.offsetByCodePoints(0, lineEndCharsLength);
    }

    /**
     * Returns the first range containing the index, with the start inclusive and the end
     * exclusive, or null.
     */
    private Range<Integer> computeCharacterStyleRange(final List<Range<Integer>> ranges, final int lineEndIndex) {
        if (ranges == null || ranges.isEmpty())
            return null;

        for (Range<Integer> range : ranges) {
            if (range.contains(lineEndIndex)) {
                return range;
            }
        }
        return null;
    }

    /**
     * Collects the start and end of each CharacterStyle span; text without spans yields an
     * immutable empty list.
     */
    private List<Range<Integer>> computeCharacterStyleRanges(CharSequence originalText) {
        SpannableStringBuilder spannableStringBuilder = SpannableStringBuilder.valueOf(originalText);
        CharacterStyle[] spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), CharacterStyle.class);

        List<Range<Integer>> ranges;

        if (spans == null || spans.length == 0) {
            ranges = Collections.emptyList();
        }
        else {
            ranges = new ArrayList<>();
            for (CharacterStyle span : spans) {
                ranges.add(new Range<>(spannableStringBuilder.getSpanStart(span), spannableStringBuilder.getSpanEnd(span)));
            }
        }

        return ranges;
    }

    /**
     * Overridable access to the layout that trim measures.
     */
    protected Layout getViewLayout() {
        return getLayout();
    }

    protected boolean shouldEllipse(Layout layout) {
        return isExceedMaxLine(layout) || isOutOfBounds(layout);
    }

    /**
     * Computes the suffix overflow like getAdjustedEllipsizeEndText, but subtracts the horizontal
     * padding from the layout width.
     */
    protected int getWidthDiff(Layout layout) {
        final int width = (layout.getWidth() - getPaddingLeft() - getPaddingRight());
        final int maxLineCount = computeMaxLineCount(layout);
        final int lastLineWidth = (int) layout.getLineWidth(maxLineCount - 1);
        int lineEndIndex = layout.getLineEnd(maxLineCount - 1);
        final int widthDiff = getSuffixWidth() + lastLineWidth - width;
        return widthDiff;
    }

    protected int getSuffixWidth() {
        // The cast truncates the measured float, and the extra pixel keeps the result from falling
        // short.
        return (int) Layout.getDesiredWidth(mEllipsizeText, getPaint())+1;
    }

    /**
     * Immutable interval with an inclusive lower bound and an exclusive upper bound, used here for
     * span offsets.
     */
    public static final class Range<T extends Comparable<? super T>> {

        private final T mLower;

        private final T mUpper;

        public Range(final T lower, final T upper) {

            this.mLower = lower;
            this.mUpper = upper;

            // Throws when lower exceeds upper; a null lower bound fails with a
            // NullPointerException on compareTo.
            if (lower.compareTo(upper) > 0)
                throw new IllegalArgumentException("lower must be less than or equal to upper");
        }

        public T getLower() {
            return mLower;
        }

        public T getUpper() {
            return mUpper;
        }

        /**
         * Example: Range(3, 7) contains 3 through 6 but not 7.
         */
        public boolean contains(final T position) {

            final boolean isAfterOrAtLowerEndpoint = (position.compareTo(mLower) >= 0);
            final boolean isBeforeUpperEndpoint = (position.compareTo(mUpper) < 0);

            return isAfterOrAtLowerEndpoint && isBeforeUpperEndpoint;
        }
    }

    /**
     * Package-private read of the current limit.
     */
    int getLocalMaxLines() {
        return mMaxLines;
    }
}
