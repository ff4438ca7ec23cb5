package com.yahoo.android.fonts;

import android.content.Context;
import android.graphics.Typeface;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * This class will load fonts.
 */
public class FontLoader {
    /**
      * Keep track of loaded typefaces.
      */
     private static final Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    /**
     * Roboto fonts.
     */
    public enum RobotoFont {
        /**
         * Medium font, loaded from the asset named by a string resource.
         */
        ROBOTO_MEDIUM(FontResourceIds.Ids.RobotoMediumFile),
        /**
         * Black font, loaded from the asset named by a string resource.
         */
        ROBOTO_BLACK(FontResourceIds.Ids.RobotoBlackFile),

        /**
         * These constants hold the literal name "native" and no resource id, so resolveName()
         * returns "native" for them.
         */
        ROBOTO_LIGHT("native"),

        ROBOTO_REGULAR("native"),

        ROBOTO_THIN("native"),

        ROBOTO_BOLD("native");

        /**
         * -1 means "no resource". Only the int constructor sets a real id.
         */
        private int resId = -1;
        private String nativeName;

        /**
         * @param resId The resource string reference.
         */
        RobotoFont(int resId) {
            this.resId = resId;
        }

        /**
         * @param nativeName The font that will be referred as native.
         */
        RobotoFont(String nativeName) {
            this.nativeName = nativeName;
        }

        /**
         * @param context Any valid {@link Context}
         * @return The font name.
         */
        public String resolveName(Context context) {
            // The resource is looked up at most once and stored in the enum constant, so every
            // caller shares it. A null context leaves it unresolved and returns null.
            if (context != null && nativeName == null && resId != -1) {
                nativeName = context.getResources().getString(resId);
            }

            return nativeName;
        }
    }

    /**
     * Can be used to load specific Roboto typefaces. Will use a local typeface cache to
     * try loading it from memory if it was already loaded.
     *
     * @param context The {@link Context} that will be used.
     * @param robotoFont The {@code RobotoFont}.
     *
     * @return {@code Typeface} of the specified {@code RobotoFont}.
     */
    public static Typeface loadTypeface(Context context, RobotoFont robotoFont) {
        Typeface typeface = null;
        // A null font returns DEFAULT without touching assets.
        if (robotoFont == null) {
            if (Log.sLogLevel <= 5) {
                Log.w("TextFontUtils", "Null font provided, resorting to default typeface");
            }

            typeface = Typeface.DEFAULT;
        } else {
            typeface = loadFromAsset(context, robotoFont.resolveName(context));
        }
        return typeface;
    }

    /**
     * Get the typeface object from the platform's font registry.
     * @param name The family name. Empty or blank gives the default font.
     * @param style The typeface style, such as {@link Typeface#NORMAL} or {@link Typeface#BOLD}.
     */
    public static Typeface createTypeface(String name, int style) {
        // A null, empty or blank name gives DEFAULT instead of calling Typeface.create.
        return (Util.isEmptyOrWhiteSpace(name)) ? Typeface.DEFAULT : Typeface.create(name, style);
    }

    private static Typeface loadFromAsset(Context context, String path) {
        Typeface typeface = Typeface.DEFAULT;
        // A null or empty path leaves typeface as DEFAULT, so the cache lookup and the asset load
        // are both skipped.
        if (!Util.isEmpty(path)) {
            // Check for typefaces in the cache first.
            typeface = typefaceCache.get(path);
        }

        // Only a cache miss with a non-null context loads from assets.
        if (typeface == null && context != null) {
            try {
                // A failed load is never cached, so the next call for the same path tries again.
                typeface = Typeface.createFromAsset(context.getAssets(), path);
                // Store loaded typefaces into the cache.
                typefaceCache.put(path, typeface);
            } catch (Exception e) {
                if (Log.sLogLevel <= 6) {
                    Log.e("TextFontUtils", "Exception while creating typeface from asset, resorting to default typeface: ", e);
                }

                typeface = Typeface.DEFAULT;
            }
        }

        // Never returns null. DEFAULT covers every failure.
        return typeface != null ? typeface : Typeface.DEFAULT;
    }
}
