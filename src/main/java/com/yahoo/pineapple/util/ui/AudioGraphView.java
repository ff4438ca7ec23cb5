/*
 * Draws a scrolling bar graph of audio loudness. addSamples pushes PCM buffers into a serialized
 * subject. While the view is attached, a subscription averages each buffer's absolute amplitude
 * and merges the averages of each refresh interval into one weighted mean. On the main thread it
 * offers that mean into a fixed-size evicting queue and invalidates. onDraw then draws one rounded
 * bar per queued value, using the size cached by onSizeChanged.
 */
package com.yahoo.pineapple.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.google.common.collect.Iterables;
import com.yahoo.pineapple.R;

import java.util.concurrent.TimeUnit;

public class AudioGraphView extends View {

    private io.reactivex.disposables.Disposable subscription;

    /* Visual components */
    private int width;
    private int height;
    /**
     * Holds at most sampleCount levels; offering to a full queue drops its oldest value.
     */
    com.google.common.collect.EvictingQueue<Float> samples;
    /**
     * Serialized so addSamples may be called from any thread; buffers sent while detached reach no
     * subscriber and are lost.
     */
    private io.reactivex.subjects.Subject<short[]> audioSubject = io.reactivex.subjects.PublishSubject.<short[]>create().toSerialized();

    private RectF bounds = new RectF();
    private Paint paint = new Paint();

    /* Display options */
    private int sampleCount;
    private int refreshIntervalMs;
    private float gapRatio;

    public AudioGraphView(final Context context) {
        this(context, null);
    }

    public AudioGraphView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioGraphView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AudioGraphView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AudioGraphView, 0, 0);

        /* Set color and number of samples */
        paint.setColor(a.getColor(1, 0xFFFFFFFF));

        sampleCount = a.getInt(0, 30);
        samples = com.google.common.collect.EvictingQueue.create(sampleCount);

        refreshIntervalMs = a.getInt(3, 30);
        // Clamped to 0..1, so 1.5 becomes 1 and -0.3 becomes 0.
        gapRatio = Math.max(Math.min(a.getFloat(2, 0.2f), 1f), 0f);
        a.recycle();

        // Set reset values so we can immediately present an empty graph
        resetSamples();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Disposes any earlier subscription so a repeated attach never leaves two pipelines
        // offering into the queue.
        unsubscribe();

        // Empty buffers are filtered out because the mean needs at least one value; a window that
        // receives no buffers reduces to nothing and adds no bar.
        subscription = audioSubject
                .filter(audio -> audio.length > 0)
                /* Average magnitude of each buffer, paired with its sample count */
                .map(audio -> new android.support.v4.util.Pair<>(
                        com.google.common.math.Stats.meanOf(Iterables.transform(com.google.common.primitives.Shorts.asList(audio), sample -> Math.abs(sample))),
                        audio.length))
                .window(refreshIntervalMs, TimeUnit.MILLISECONDS)
                .flatMapMaybe(batch -> batch.reduce((previous, next) -> {
                    /* Merge two averages weighted by their sample counts */
                    final int previousCount = previous.second;
                    final int nextCount = next.second;
                    // Each side is weighted by its share of the combined count: a previous mean of
                    // 100 over 200 samples and a next mean of 400 over 600 give 200/800*100 = 25
                    // plus 400*0.75 = 300, so 325 over 800 samples.
                    final double previousWeighted = (double) previousCount / (nextCount + previousCount) * previous.first;
                    final double nextWeight = (double) nextCount / (nextCount + previousCount);
                    final Double average = next.first * nextWeight + previousWeighted;
                    final Integer count = nextCount + previousCount;
                    return new android.support.v4.util.Pair<>(average, count);
                }))
                .map(pair -> pair.first)
                /* Emit an initial empty value */
                .defaultIfEmpty(0.0d)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(level -> {
                    // Each new level pushes out the oldest one, and invalidate leads to onDraw.
                    samples.offer(level.floatValue());
                    invalidate();
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        unsubscribe();
        super.onDetachedFromWindow();
    }

    private void unsubscribe() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.width = w;
        this.height = h;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final float width = (float) this.width;
        final float sampleWidth = width / (float) sampleCount;
        // With width 300 and 30 bars, each slot is 10 wide and gapRatio 0.2 gives gap 2. The gap
        // is at least 1, and it drops to 0 once twice the gap would fill the slot, so a slot of
        // 1.5 gives gap 1, then 0.
        float gap = Math.max(Math.round(sampleWidth * gapRatio), 1.0f);
        if (gap * 2 >= sampleWidth) {
            gap = 0f;
        }

        int index = 0;

        for (Float sample : samples) {
            /* Scale the sample amplitude to a bar height */
            final double normalized = sample / Short.MAX_VALUE * 1.5;
            // A level of 16384 gives about 0.75, and raised to 1.5 about 0.65, so a 100-pixel view
            // draws a 65-pixel bar.
            float drawHeight = (float) Math.pow(normalized, 1.5) * height;
            /* Keep a minimum bar height */
            drawHeight = Math.max(2, drawHeight);
            final float top = (height - drawHeight) / 2f;

            bounds.top = top;
            bounds.bottom = top + drawHeight;
            // The first queued value lands in the rightmost slot, and each bar runs from its slot
            // start plus the gap to the slot end, so index 0 in the example above spans 292 to
            // 300.
            bounds.left = (sampleCount - index - 1) * sampleWidth + gap;
            bounds.right = bounds.left + sampleWidth - gap;

            // Make the sample shape round
            final float radius = sampleWidth / 4f;
            canvas.drawRoundRect(bounds, radius, radius, paint);

            index++;
        }
    }

    public void addSamples(final short[] audio) {
        audioSubject.onNext(audio);
    }

    // Use empty data so we can present an empty graph initially
    public void resetSamples() {
        // Fills every slot with 0 so each bar draws at the 2-pixel minimum until real levels
        // replace them.
        samples.clear();
        for (int i = 0; i < sampleCount; i++) {
            samples.offer(0f);
        }
    }
}
