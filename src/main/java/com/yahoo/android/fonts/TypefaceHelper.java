package com.yahoo.android.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Helper for setting fonts.
 */
public class TypefaceHelper {

    /**
     * Gets the light typeface.
     *
     * @return The Typeface object.
     */
    public static Typeface getLightTypeface() {
        return FontLoader.createTypeface("sans-serif-light", Typeface.NORMAL);
    }

    /**
     * Gets the thin typeface.
     *
     * @return The Typeface object.
     */
    public static Typeface getThinTypeface() {
        return FontLoader.createTypeface("sans-serif-thin", Typeface.NORMAL);
    }

    /**
     * Gets the ROBOTO_MEDIUM typeface, from the platform on Lollipop and above,
     * otherwise from the bundled asset.
     *
     * @return The Typeface object.
     */
    public static Typeface getMediumTypeface(Context context) {
        // On Lollipop and above this uses the platform family. Below that it loads the bundled
        // asset through FontLoader.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? FontLoader.createTypeface("sans-serif-medium", Typeface.NORMAL) :
        FontLoader.loadTypeface(context, FontLoader.RobotoFont.ROBOTO_MEDIUM);
    }

    /**
     * Gets the bold typeface.
     *
     * @return The Typeface object.
     */
    public static Typeface getBoldTypeface() {
        return FontLoader.createTypeface("sans-serif", Typeface.BOLD);
    }

    /**
     * Gets the ROBOTO_BLACK typeface, from the platform on Lollipop and above,
     * otherwise from the bundled asset.
     *
     * @param context Any valid context.
     *
     * @return The Typeface object.
     */
    public static Typeface getBlackTypeface(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? FontLoader.createTypeface("sans-serif-black", Typeface.NORMAL) :
                FontLoader.loadTypeface(context, FontLoader.RobotoFont.ROBOTO_BLACK);
    }

    /**
     * Gets the regular typeface.
     *
     * @return The Typeface object.
     */
    public static Typeface getRegularTypeface() {
        return FontLoader.createTypeface("sans-serif", Typeface.NORMAL);
    }

    /**
     * Applies the robotoStyle attribute from XML. A null view, a missing attribute (0) or an
     * unknown value leaves the typeface unchanged.
     */
    static void applyStyle(TextView textView, AttributeSet attrs) {
        if (textView == null) {
            return;
        }
        Context context = textView.getContext();
        // defStyleAttr and defStyleRes are 0, so only attrs and the theme can supply robotoStyle.
        TypedArray styles = context.getTheme().obtainStyledAttributes(attrs,
                FontResourceIds.Styleable.RobotoTextView, 0, 0);

        try {
            int style = styles.getInteger(FontResourceIds.Styleable.RobotoTextView_robotoStyle, 0);
            // Values 1 to 6 map to light, thin, medium, bold, black and regular.
            switch (style) {
            case 1:
                applyTypeface(textView, getLightTypeface());
                break;

            case 2:
                applyTypeface(textView, getThinTypeface());
                break;

            case 3:
                applyTypeface(textView, getMediumTypeface(context));
                break;

            case 4:
                applyTypeface(textView, getBoldTypeface());
                break;

            case 5:
                applyTypeface(textView, getBlackTypeface(context));
                break;

            case 6:
                applyTypeface(textView, getRegularTypeface());
                break;

            default:
                break;
            }
        } finally {
            // Recycling in finally returns the TypedArray even if a typeface lookup throws.
            styles.recycle();
        }
    }

    private static void applyTypeface(TextView textView, Typeface typeface) {
         // FontLoader falls back to Typeface.DEFAULT for blank names and failed loads. Skipping
         // DEFAULT keeps whatever typeface the view already had.
         if (textView == null || typeface == null || typeface == Typeface.DEFAULT) {
             return;
         }
         textView.setTypeface(typeface);
     }
}
