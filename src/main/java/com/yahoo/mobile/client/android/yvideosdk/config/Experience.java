package com.yahoo.mobile.client.android.yvideosdk.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This class defines constant values of the experiences and experience modes that are used inside
 * VSDK. Experience name is a standard way of defining some category of video containers.
 */
public class Experience {

    /**
     * Source-only marker that lists no allowed values. Nothing checks which strings are passed,
     * and the annotation is gone at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExperienceName {
    }


    public static final String LIGHT_BOX_EXP_MODE = "lightbox_mode";
    public static final String POPOUT_EXP_MODE = "popout";
    public static final String WINDOWED_EXP_MODE = "windowed";
    public static final String FULL_SCREEN_EXP_MODE = "fullscreen";
    /**
     * Same for modes. Mode and name constants are both plain String, so nothing stops one from
     * being passed where the other is expected.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExperienceMode {

    }

    /**
     * Among the names below, FEED_AD and GEMINI are both "gemini", so a received name cannot tell
     * them apart.
     */
    public static final String DEFAULT_EXP = "default";

    /**
     * Feed content experience.
     */
    public static final String FEED_CONTENT = "feed-content";

    /**
     * SmartTop experience.
     */
    public static final String SMART_TOP = "smarttop";

    /**
     * Feed ad experience; shares its value with GEMINI.
     */
    public static final String FEED_AD = "gemini";

    /**
     * Ad experience.
     */
    public static final String GEMINI = "gemini";

    /**
     * Name of the LightBox experience.
     */
    public static final String LIGHTBOX = "lightbox";

    /**
     * Article experience.
     */
    public static final String ARTICLE = "article";

    /**
     * Mode where video container can be rendered on a vertical screen size
     */
    public static final String VERTICAL_VIDEO = "vertical-video";

    /**
     * Experience for utility purposes
     */
    public static final String UTILITY = "utility";
}
