/*
 * Draws two arcs on opposite sides of a circle that shrink, grow and orbit, with the fields below
 * serving as shared state that animator listeners write and draw reads. An AnimatorSet cycles the
 * sweep, stroke width and in-cycle angle, restarting itself through the main-thread Handler until
 * stop sets mIsCanceled, while a separate repeating animator spins the whole drawing. start and
 * stop post their work to the main looper, and onBoundsChange must run before draw because it
 * creates mBounds.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.yahoo.mobile.client.android.libs.account.R;

/**
 * Renders the Fuji spinner progress drawable loading animation
 */
public class FujiProgressDrawable extends Drawable implements Animatable {

    /**
     * Also called directly in update listeners and setters to shape stroke width, initial rotation
     * and initial sweep, not only as an animator interpolator.
     */
    private static final Interpolator sArcInterpolator = new AccelerateDecelerateInterpolator();
    private static final Interpolator sLinearInterpolator = new LinearInterpolator();
    /**
     * In degrees; both arcs also advance by this much at the end of each cycle.
     */
    private static final int MAX_ARC_LENGTH = 160;
    private static final int MIN_ARC_LENGTH = 1;
    /**
     * mArcSet applies this to each child animator, so one cycle of two phases lasts 1250 ms.
     */
    private static final long ANIMATION_DURATION_MS = 625;
    /**
     * Time for one full 360-degree turn of the base rotation.
     */
    private static final int BASE_ANIMATION_DURATION_MS = 3500;

    private float mSweep;
    /**
     * Extra rotation of both arcs within the current cycle, animated from 0 to 160 and folded into
     * the starting angles when a cycle ends.
     */
    private float mAngleOffset;
    private float mBaseRotation = 0f;
    /**
     * The two starting angles are 180 degrees apart and always advance together, keeping the arcs
     * on opposite sides.
     */
    private float mArcOneStartingAngle = -180f;

    private int mStrokeMinWidth; //min stroke width in pixels
    private int mStrokeMaxWidth; //max stroke width in pixels

    private float mArcTwoStartingAngle = 0f;

    private Paint mPaint;
    private RectF mBounds;
    private AnimatorSet mArcSet;
    private ValueAnimator mBaseRotationAnimator;

    private boolean mIsCanceled;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Posted rather than run inside onAnimationEnd, so the set restarts only after its own end
     * callback has returned.
     */
    private Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            mArcSet.start();
        }
    };

    Resources mResources;

    public FujiProgressDrawable(Context context) {
        mResources = context.getResources();
        init();
    }

    @Override
    public void draw(Canvas canvas) {
        // Each arc starts at the base spin plus its own starting angle plus the in-cycle offset;
        // with base rotation 90, arc one at -180 and offset 40, arc one starts at -50 degrees.
        canvas.drawArc(mBounds, mBaseRotation + mArcOneStartingAngle + mAngleOffset,
                mSweep, false, mPaint);
        canvas.drawArc(mBounds, mBaseRotation + mArcTwoStartingAngle + mAngleOffset,
                mSweep, false, mPaint);
        // Invalidating after each draw requests another frame at once, so the arcs keep redrawing
        // as the animators change the fields.
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return mPaint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override public int getIntrinsicWidth() {
        return mResources.getDimensionPixelOffset(R.dimen.yahoo_account_spinner_default_size);
    }

    @Override public int getIntrinsicHeight() {
        return mResources.getDimensionPixelOffset(R.dimen.yahoo_account_spinner_default_size);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        int spinnerWidth = bounds.width();
        int spinnerHeight = bounds.height();

        // Stroke widths scale with the bounds relative to the intrinsic size; with a 100 px
        // intrinsic size, 200 px bounds and a 3 px minimum dimension, the minimum stroke becomes 6
        // px.
        mStrokeMinWidth = (int) (mResources.getDimensionPixelOffset(R.dimen.yahoo_account_spinner_min_stroke_width) *
            (spinnerWidth / (float) getIntrinsicWidth()));
        mStrokeMaxWidth = (int) (mResources.getDimensionPixelOffset(R.dimen.yahoo_account_spinner_max_stroke_width) *
                (spinnerWidth / (float) getIntrinsicWidth()));

        // Insets the arc rectangle by half the widest stroke, rounded up, so the thickest stroke
        // stays inside the bounds; a 9 px maximum gives a 5 px inset.
        int bufferForStroke = (mStrokeMaxWidth + 1) / 2;
        mBounds = new RectF(bufferForStroke, bufferForStroke, spinnerWidth - bufferForStroke,
                spinnerHeight - bufferForStroke);
    }

    private void init() {
        // Unscaled defaults; onBoundsChange replaces them once the drawable gets bounds.
        mStrokeMinWidth = mResources.getDimensionPixelOffset(R.dimen.yahoo_account_spinner_min_stroke_width);
        mStrokeMaxWidth = mResources.getDimensionPixelOffset(R.dimen.yahoo_account_spinner_max_stroke_width);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mResources.getColor(R.color.yahoo_account_fuji_spinner_blue));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStrokeMinWidth);

        // Takes the sweep from 160 down to 1 while the stroke widens from the minimum to the
        // maximum width.
        ValueAnimator arcLengthIncrease = ValueAnimator.ofFloat(MAX_ARC_LENGTH, MIN_ARC_LENGTH);
        arcLengthIncrease.setInterpolator(sArcInterpolator);
        arcLengthIncrease.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSweep = (float) animation.getAnimatedValue();
                mPaint.setStrokeWidth(mStrokeMinWidth + sArcInterpolator.
                        getInterpolation(animation.getAnimatedFraction())
                        * (mStrokeMaxWidth - mStrokeMinWidth));
            }
        });

        // Takes the sweep back from 1 up to 160 while the stroke narrows from the maximum to the
        // minimum width.
        ValueAnimator arcLengthDecrease = ValueAnimator.ofFloat(MIN_ARC_LENGTH, MAX_ARC_LENGTH);
        arcLengthDecrease.setInterpolator(sArcInterpolator);
        arcLengthDecrease.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSweep = (float) animation.getAnimatedValue();
                mPaint.setStrokeWidth(mStrokeMaxWidth - sArcInterpolator.
                        getInterpolation(animation.getAnimatedFraction())
                        * (mStrokeMaxWidth - mStrokeMinWidth));
            }
        });

        ValueAnimator baseRotationIncrease = new ValueAnimator();
        // Runs alongside the sweep shrinking, so each arc's far end barely moves while its near
        // end catches up: start 0 with sweep 160 ends at 160, and start 160 with sweep 1 ends at
        // 161.
        baseRotationIncrease = ValueAnimator.ofFloat(0, 160);
        baseRotationIncrease.setInterpolator(sArcInterpolator);
        baseRotationIncrease.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngleOffset = (float) animation.getAnimatedValue();
            }
        });

        ValueAnimator baseRotationContinuousRotatation = new ValueAnimator();
        // Independent of mArcSet and repeating forever, turning the whole drawing once every 3500
        // ms.
        baseRotationContinuousRotatation = ValueAnimator.ofFloat(0, 360);
        baseRotationContinuousRotatation.setInterpolator(sLinearInterpolator);
        baseRotationContinuousRotatation.setDuration(BASE_ANIMATION_DURATION_MS);
        baseRotationContinuousRotatation.setRepeatCount(Animation.INFINITE);
        baseRotationContinuousRotatation.setRepeatMode(ValueAnimator.RESTART);
        baseRotationContinuousRotatation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mBaseRotation = (float) animation.getAnimatedValue();
            }
        });

        mBaseRotationAnimator = baseRotationContinuousRotatation;

        mArcSet = new AnimatorSet();
        // The sweep-growing animator plays after both others, which start together, so a cycle is
        // a shrink-and-advance phase followed by a grow phase.
        mArcSet.play(arcLengthDecrease).after(arcLengthIncrease).after(baseRotationIncrease);
        mArcSet.setDuration(ANIMATION_DURATION_MS);

        mArcSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The offset has reached 160 here, so moving it into the starting angles and
                // zeroing it leaves the arcs in place: arc one at -180 plus offset 160 becomes -20
                // plus offset 0.
                mArcOneStartingAngle += MAX_ARC_LENGTH;
                mArcTwoStartingAngle += MAX_ARC_LENGTH;
                mAngleOffset = 0;

                if (!mIsCanceled) {
                    mHandler.post(restartRunnable);
                }
                else {
                    // Once stopped, the stroke goes back to the minimum width for any later draw.
                    mPaint.setStrokeWidth(mStrokeMinWidth);
                }
            }
        });
    }

    /**
     * Set the initial angular position for the Fuji spinner drawable animation
     * @param initialAngle initial angular position as a fraction of the maximum arc length
     */
    public void setInitialRotation(float initialAngle) {
        // The fraction passes through the arc interpolator before scaling to 160 degrees; start
        // later folds this offset into the starting angles.
        mAngleOffset = sArcInterpolator.getInterpolation(initialAngle) * MAX_ARC_LENGTH;
    }

    /**
     * Set the initial sweep angle length for the Fuji spinner drawable animation
     * @param initialSweep initial angular sweep as a fraction of the maximum arc length
     */
    public void setInitialSweep(float initialSweep) {
        // The fraction follows the accelerate-decelerate curve: 0.5 maps to 0.5 for an 80-degree
        // sweep, while 0.25 maps to about 0.146, roughly 23 degrees.
        mSweep = sArcInterpolator.getInterpolation(initialSweep) * MAX_ARC_LENGTH;
    }

    @Override
    public void start() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ignored while the set is already started, so repeated start calls do not reset
                // the cycle; an offset from setInitialRotation moves into the starting angles
                // because the set animates the offset from zero.
                if (!mArcSet.isStarted()) {
                    mIsCanceled = false;
                    mArcOneStartingAngle += mAngleOffset;
                    mArcTwoStartingAngle += mAngleOffset;
                    mAngleOffset = 0;
                    mArcSet.start();
                    mBaseRotationAnimator.start();
                }
            }
        });
    }

    @Override
    public void stop() {
        mHandler.post(new Runnable() {
            @Override
           public void run() {
                // Set before end() because ending the set calls onAnimationEnd right away, and
                // that callback must see the flag to skip the restart.
                mIsCanceled = true;
                mArcSet.end();
                mBaseRotationAnimator.end();
            }
        });
    }

    @Override
    public boolean isRunning() {
        // Reflects only the arc set; the base rotation animator is not consulted.
        return mArcSet.isRunning();
    }
}
