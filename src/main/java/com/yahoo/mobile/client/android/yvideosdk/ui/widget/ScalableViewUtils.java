package com.yahoo.mobile.client.android.yvideosdk.ui.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Exposes a method for measuring images, video, or other content in a {@link FrameLayout},
 * similar to {@link android.widget.ImageView}'s {@link ImageView.ScaleType} capabilities.
 */
public final class ScalableViewUtils {

    private ScalableViewUtils() {
    }

    /**
     * Tolerance when comparing aspect ratios. E.g. 1280x721 (1.7753) and 16:9 (1.7778) differ by
     * 0.0025, so they count as the same.
     */
    public static final float RATIO_THRESHOLD = 0.01f;

    /**
     * Constant values used for setting the scale behavior of {@link ScalableImageView} or
     * {@link ScalableTextureView} or the {@link ImageView.ScaleType} of a {@link ScalableImageView}.
     * <p/>
     * Direct matches:
     * {@link #FIT_XY}
     * {@link #CENTER}
     * {@link #CENTER_CROP}
     * {@link #CENTER_INSIDE}
     * <p/>
     * Indirect matches:
     * {@link #FIT_END}
     * {@link #FIT_START}
     * {@link #FIT_CENTER}
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleType {
    }

    /**
     * This int value denotes an unset state for this class, and for players that interact with it.
     */
    public static final int UNSET = 0;
    /**
     * Scale the image using
     * {@link android.graphics.Matrix.ScaleToFit#FILL}.
     *
     * @see android.widget.ImageView.ScaleType#FIT_XY
     */
    public static final int FIT_XY = UNSET + 1;
    /**
     * Scale the image using
     * {@link android.graphics.Matrix.ScaleToFit#START}.
     *
     * @see android.widget.ImageView.ScaleType#FIT_START
     */
    public static final int FIT_START = FIT_XY + 1;
    /**
     * Scale the image using
     * {@link android.graphics.Matrix.ScaleToFit#END}.
     *
     * @see android.widget.ImageView.ScaleType#FIT_END
     */
    public static final int FIT_END = FIT_START + 1;
    /**
     * Scale the image using
     * {@link android.graphics.Matrix.ScaleToFit#CENTER}.
     *
     * @see android.widget.ImageView.ScaleType#FIT_CENTER
     */
    public static final int FIT_CENTER = FIT_END + 1;
    /**
     * Center the image in the view, but perform no scaling.
     *
     * @see android.widget.ImageView.ScaleType#CENTER
     */
    public static final int CENTER = FIT_CENTER + 1;
    /**
     * Scale the image uniformly (maintain the image's aspect ratio) so
     * that both dimensions (width and height) of the image will be equal
     * to or larger than the corresponding dimension of the view
     * (minus padding). The image is then centered in the view. This
     * matrix will be applied horizontally and vertically, so a
     * rectangular image will only be filled on one axis. Image is clipped
     * on the left/right.
     *
     * @see android.widget.ImageView.ScaleType#CENTER_CROP
     */
    public static final int CENTER_CROP = CENTER + 1;
    /**
     * Scale the image uniformly (maintain the image's aspect ratio) so
     * that both dimensions (width and height) of the image will be equal
     * to or larger than the corresponding dimension of the view
     * (minus padding). The image is then anchored at the bottom-center
     * of the view. This matrix will be applied horizontally and vertically,
     * so a rectangular image will only be filled on one axis. Top is clipped
     * on top/bottom.
     */
    public static final int BOTTOM_CROP = CENTER_CROP + 1;
    /**
     * Center the image in the view, scaling it down uniformly only if it would not fit.
     *
     * @see android.widget.ImageView.ScaleType#CENTER_INSIDE
     */
    public static final int CENTER_INSIDE = BOTTOM_CROP + 1;

    /**
     * scaleType must not be null; switching on a null enum throws NullPointerException. MATRIX and
     * any other unlisted value map to 0 (UNSET).
     */
    public static int convertImageScaleType(ImageView.ScaleType scaleType) {
        switch (scaleType) {
            case CENTER:
                return ScalableViewUtils.CENTER;

            case CENTER_CROP:
                return ScalableViewUtils.CENTER_CROP;

            case CENTER_INSIDE:
                return ScalableViewUtils.CENTER_INSIDE;

            case FIT_XY:
                return ScalableViewUtils.FIT_XY;

            case FIT_START:
                return ScalableViewUtils.FIT_START;

            case FIT_END:
                return ScalableViewUtils.FIT_END;

            case FIT_CENTER:
                return ScalableViewUtils.FIT_CENTER;

            default:
                return 0;
        }
    }

    /**
     * UNSET, BOTTOM_CROP and unknown values have no ImageView counterpart and return null.
     */
    public static ImageView.ScaleType convertMeasuredScaleType(@ScalableViewUtils.ScaleType int measuredScaleType) {
        switch (measuredScaleType) {
            case ScalableViewUtils.CENTER:
                return ImageView.ScaleType.CENTER;

            case ScalableViewUtils.CENTER_CROP:
                return ImageView.ScaleType.CENTER_CROP;

            case ScalableViewUtils.CENTER_INSIDE:
                return ImageView.ScaleType.CENTER_INSIDE;

            case ScalableViewUtils.FIT_XY:
                return ImageView.ScaleType.FIT_XY;

            case ScalableViewUtils.FIT_START:
                return ImageView.ScaleType.FIT_START;

            case ScalableViewUtils.FIT_END:
                return ImageView.ScaleType.FIT_END;

            case ScalableViewUtils.FIT_CENTER:
                return ImageView.ScaleType.FIT_CENTER;

            default:
                return null;
        }
    }

    /**
     * Measures a given {@link View}'s content based on the provided parameters and contained matrix
     * rules. The provided view's layout gravity will be modified to achieve the scale type.
     * <ul>
     * <li>
     * To prevent gravity from being overridden, ensure that the parent layout is a
     * {@link FrameLayout} (or subclass). This methods will set this view's gravity parameter to
     * achieve the desired {@link ScalableViewUtils.ScaleType}. If the parent is not a
     * {@link FrameLayout} an exception will be thrown.
     * </li>
     * </ul>
     *
     * @param scalableView that is scaling its measured dimensions to meet outlined logic.
     * @param widthMeasureSpec from parent, used to determine this views meaures
     * @param heightMeasureSpec from parent, used to determine this views meaures
     * @param contentWidth of the content this view is managing
     *                      ({@link android.graphics.drawable.Drawable},
     *                      {@link android.graphics.SurfaceTexture}.
     *                      etc). This value is clamped to positive.
     * @param contentHeight of the content this view is managing
     *                      ({@link android.graphics.drawable.Drawable},
     *                      {@link android.graphics.SurfaceTexture}.
     *                      etc). This value is clamped to positive.
     * @param sourceScaleType for use while measuring
     * @return a int[] of size 2 representing the scaled x and y dimensions
     */
    static int[] measureScalableView(final View scalableView, final int widthMeasureSpec, final int heightMeasureSpec,
                                     int contentWidth, int contentHeight, @ScalableViewUtils.ScaleType final int sourceScaleType) {
        final ViewParent parent = scalableView.getParent();
        final int result[];

        // Gravity is the only way this method positions the content, and only FrameLayout honors
        // it.
        if (!(parent instanceof FrameLayout)) {
            throw new IllegalStateException("Parent must be a FrameLayout");
        }
        // The layout params must be FrameLayout.LayoutParams. They are mutated in place; every
        // path except the zero-content one sets gravity.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scalableView.getLayoutParams();

        // Negative sizes, such as an intrinsic size of -1, are treated as 0.
        contentWidth = Math.max(0, contentWidth);
        contentHeight = Math.max(0, contentHeight);

        // resolveSize(0, spec) gives the spec size under EXACTLY and 0 under AT_MOST or
        // UNSPECIFIED. Gravity is left as it was.
        if (contentWidth == 0 || contentHeight == 0) {
            // Content has no measurable size. Therefore adhere to that requirement
            final int width = View.resolveSize(contentWidth, widthMeasureSpec);
            final int height = View.resolveSize(contentHeight, heightMeasureSpec);
            result = new int[]{width, height};
        } else {
            final int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            final int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);

            // Both axes unbounded: report the raw content size, centered.
            if (widthSpecMode == View.MeasureSpec.UNSPECIFIED
                && heightSpecMode == View.MeasureSpec.UNSPECIFIED) {
                // On this pass, make not attempt to scale down any the content.
                params.gravity = Gravity.CENTER;
                result = new int[]{contentWidth, contentHeight};
            } else {
                // We have some information about the way in which we can measure the view.

                final int[] maxDimen = getMaxContentDimen(widthMeasureSpec, heightMeasureSpec, contentWidth,
                    contentHeight);
                final int targetWidth = maxDimen[0];
                final int targetHeight = maxDimen[1];
                int newGravity = Gravity.CENTER;

                // When the target already has the content's ratio, the target is used exactly,
                // except for CENTER and CENTER_INSIDE, which size themselves. E.g. 1920x1080
                // content with width EXACTLY 1080 and height AT_MOST 2000 gives a 1080x608 target;
                // the ratios differ by 0.0015, so the result is 1080x608.
                if (targetHeight != 0 && // Do not divide by zero.
                    // If window is mostly the same ratio and CENTER or CENTER_INSIDE was not requested, use exact measures
                    Math.abs(((float) contentWidth / (float) contentHeight) - ((float) targetWidth / (float) targetHeight)) < RATIO_THRESHOLD
                    && sourceScaleType != ScalableViewUtils.CENTER && sourceScaleType != ScalableViewUtils.CENTER_INSIDE) {

                    // No dimension will be scaled and the aspect ratio will be maintained.
                    // Since the height and width are dictated, set the view to
                    // fill the parent's measures without stretching outside of the given bounds.
                    params.gravity = Gravity.CENTER;
                    result = new int[]{targetWidth, targetHeight};
                } else {

                    final int newHeight;
                    final int newWidth;
                    switch (sourceScaleType) {
                        case ScalableViewUtils.FIT_XY: {
                            final float ratio = (float) contentWidth / contentHeight;

                            // With one axis unbounded, that axis is scaled to keep the ratio. When
                            // both are bound, the target is filled and the content may be
                            // distorted.
                            if (widthSpecMode == View.MeasureSpec.UNSPECIFIED) {
                                final float newContentWidth = ((float) targetHeight / contentHeight) * (float) contentWidth;
                                newHeight = targetHeight;
                                newWidth = Math.round(newContentWidth);
                            } else if (heightSpecMode == View.MeasureSpec.UNSPECIFIED) {
                                final float newContentHeight = ((float) targetWidth / contentWidth) * contentHeight;
                                newHeight = Math.round(newContentHeight);
                                newWidth = targetWidth;
                            } else {
                                // Since both dimensions are acceptable, use the target size for both
                                newHeight = targetHeight;
                                newWidth = targetWidth;
                            }
                            break;
                        }
                        // Ignores the spec entirely; the result can be larger than the parent.
                        case ScalableViewUtils.CENTER:
                            // Keep the content size
                            newHeight = contentHeight;
                            newWidth = contentWidth;
                            break;

                        case ScalableViewUtils.CENTER_INSIDE: {
                            // Only constraint on size if the image would be too big for this view.
                            if (contentWidth > targetWidth || contentHeight > targetHeight) {
                                // Content does not fit
                                final float widthFactor = (float) targetWidth / contentWidth;
                                final float heightFactor = (float) targetHeight / contentHeight;

                                // This is basically just FIT_CENTER from here on
                                final float scaleFactor = Math.min(widthFactor, heightFactor);
                                newWidth = Math.round(contentWidth * scaleFactor);
                                newHeight = Math.round(contentHeight * scaleFactor);
                            } else {
                                // we do not need to scale
                                newWidth = contentWidth;
                                newHeight = contentHeight;
                            }
                            break;
                        }
                        case ScalableViewUtils.CENTER_CROP:
                        case ScalableViewUtils.BOTTOM_CROP: {
                            // Cross-multiplying compares the two ratios without dividing. Content
                            // wider than the target matches the height and overflows the width.
                            // E.g. 1920x1080 in 1000x1000 gives 1778x1000.
                            if (contentWidth * targetHeight > contentHeight * targetWidth) {
                                // With the measured width or length, determine how much the new height would need to be
                                final float ratio = ((float) (targetHeight)) / contentHeight;
                                newHeight = targetHeight;
                                newWidth = Math.round(contentWidth * ratio);
                            } else {
                                // the height is needed, and if lacking, the width must make up the difference,
                                final float ratio = ((float) (targetWidth)) / contentWidth;
                                newHeight = Math.round(contentHeight * ratio);
                                newWidth = targetWidth;
                            }
                            // Same size as CENTER_CROP; only the anchor changes.
                            if (sourceScaleType == ScalableViewUtils.BOTTOM_CROP) {
                                newGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            }
                            break;
                        }
                        case ScalableViewUtils.FIT_START:
                        case ScalableViewUtils.FIT_END:
                        case ScalableViewUtils.FIT_CENTER:
                        // UNSET is sized like FIT_CENTER.
                        case ScalableViewUtils.UNSET: {
                            // This will by default occur with a UNSET ScaleType
                            final int potentialNewHeight;
                            final int potentialNewWidth;
                            int newWidth1;
                            int newHeight1;
                            // Width-first. If the resulting height overflows, fit by height
                            // instead. E.g. 1920x1080 in EXACTLY 1000x1000 gives a height of 563,
                            // which fits, so the result is 1000x563.
                            if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                                // Fit the content within both exact dimensions
                                potentialNewHeight = Math.round((targetWidth / (float) contentWidth) * contentHeight);
                                potentialNewWidth = Math.round((targetHeight / (float) contentHeight) * contentWidth);

                                if (potentialNewHeight > targetHeight) {
                                    // Set max constraint on the height by setting width at respective ratio
                                    newHeight1 = targetHeight;
                                    newWidth1 = potentialNewWidth;
                                } else {
                                    // default set the width to the target.
                                    newWidth1 = targetWidth;
                                    newHeight1 = potentialNewHeight;
                                }
                            } else if (widthSpecMode == View.MeasureSpec.UNSPECIFIED) {
                                if (heightSpecMode == View.MeasureSpec.UNSPECIFIED) {
                                    // Both dimensions are unbound; keep the content size
                                    newWidth1 = contentWidth;
                                    newHeight1 = contentHeight;
                                } else {
                                    // width is determined by adhering to the height
                                    final float widthRatio = (float) targetHeight / contentHeight;
                                    newWidth1 = Math.round(contentWidth * widthRatio);

                                    if (widthSpecMode == View.MeasureSpec.AT_MOST && newWidth1 > targetWidth) {
                                        // The above ratio would create a width that cannot fit. Overriding it with smaller of the two
                                        newHeight1 = Math.round(contentHeight * ((float) targetWidth / contentWidth));
                                        newWidth1 = targetWidth;
                                    } else {
                                        newHeight1 = targetHeight;
                                    }
                                }
                            } else {
                                // Height is determined by adhering to the width
                                final float unclampedHeight = (targetWidth / (float) contentWidth) * contentHeight;
                                newHeight1 = Math.round(unclampedHeight);

                                // When a bounded height would overflow, the height is kept and the
                                // width is scaled down to match.
                                if (heightSpecMode == View.MeasureSpec.AT_MOST && newHeight1 > targetHeight) {
                                    // The supplied width restricts what the above ratio would create. Overriding it with the potentially smaller
                                    newWidth1 = Math.round((targetHeight / (float) contentHeight) * contentWidth);
                                    newHeight1 = targetHeight;
                                } else {
                                    // default set the width to the target.
                                    newWidth1 = targetWidth;
                                }
                            }

                            // START and END are relative gravities, so they follow the layout
                            // direction.
                            newGravity = Gravity.CENTER;
                            if (sourceScaleType == ScalableViewUtils.FIT_START) {
                                newGravity = Gravity.TOP | Gravity.START;
                            } else if (sourceScaleType == ScalableViewUtils.FIT_END) {
                                newGravity = Gravity.BOTTOM | Gravity.END;
                            }
                            newHeight = newHeight1;
                            newWidth = newWidth1;
                            break;
                        }
                        default:
                            // Any value outside the constants above throws.
                            throw new UnsupportedOperationException("ScaleType not supported");
                    }
                    // The FrameLayout parent uses this gravity to place the measured view.
                    params.gravity = newGravity;
                    result = new int[]{newWidth, newHeight};
                }
            }
        }

        return result;
    }

    /**
     * Finds the maximum size available to place the content supplied. The returned parameters may
     * be used to
     * set a {@link android.widget.ImageView.ScaleType} in a consistant fashion.
     *
     * @param widthMeasureSpec from parent, used to determine this views meaures
     * @param heightMeasureSpec from parent, used to determine this views meaures
     * @param contentWidth of the content this view is managing
     *                      ({@link android.graphics.drawable.Drawable}, {@link android.graphics.SurfaceTexture},
     *                      etc).
     * @param contentHeight of the content this view is managing
     *                      ({@link android.graphics.drawable.Drawable}, {@link android.graphics.SurfaceTexture},
     *                      etc).
     * @return int[] where int[0] is the target width and int[1] is the target height. The returned
     * width and height may not be bound the content width or height.
     */
    static int[] getMaxContentDimen(final int widthMeasureSpec, final int heightMeasureSpec,
                                           int contentWidth, int contentHeight) {
        // Callers pass nonzero content sizes; the ratio branches below divide by them.
        final int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);

        final int targetWidth;
        final int targetHeight;
        // Height fixed, width derived from the ratio and clamped under AT_MOST. E.g. height 540
        // with 16:9 content gives width 960.
        if (widthSpecMode != View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
            final int height = View.MeasureSpec.getSize(heightMeasureSpec);
            final int width = Math.round((float) height * contentWidth / contentHeight);
            if (widthSpecMode == View.MeasureSpec.AT_MOST) {
                // Clamp down the width to allow for inferred layouts
                targetWidth = Math.min(width, View.MeasureSpec.getSize(widthMeasureSpec));
                targetHeight = height;
            } else {
                // Allow content to fill the size of the width
                targetWidth = width;
                targetHeight = height;
            }
        } else if (heightSpecMode != View.MeasureSpec.EXACTLY && widthSpecMode == View.MeasureSpec.EXACTLY) {
            final int width = View.MeasureSpec.getSize(widthMeasureSpec);
            final int height = Math.round((float) width * contentHeight / contentWidth);

            if (heightSpecMode == View.MeasureSpec.AT_MOST) {
                // Clamp down the height to allow for inferred layouts
                targetWidth = width;
                targetHeight = Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec));
            } else {
                targetWidth = width;
                targetHeight = height;
            }
        } else if (heightSpecMode == View.MeasureSpec.AT_MOST && widthSpecMode == View.MeasureSpec.AT_MOST) {

            final int width = View.MeasureSpec.getSize(widthMeasureSpec);
            final int height = Math.round((float) width * contentHeight / contentWidth);

            if (height > View.MeasureSpec.getSize(heightMeasureSpec)) {
                // Clamp the size to adhere to the height restraint
                final int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
                targetWidth = Math.round((float) maxHeight * contentWidth / contentHeight);
                targetHeight = maxHeight;
            } else {
                // Clamp the size to adhere to the width restraint
                targetWidth = width;
                targetHeight = height;
            }

        } else {
            if (widthSpecMode == View.MeasureSpec.UNSPECIFIED) {
                targetWidth = contentWidth;
            } else {
                targetWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            }
            if (heightSpecMode == View.MeasureSpec.UNSPECIFIED) {
                targetHeight = contentHeight;
            } else {
                targetHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            }
        }

        return new int[]{targetWidth, targetHeight};
    }
}
