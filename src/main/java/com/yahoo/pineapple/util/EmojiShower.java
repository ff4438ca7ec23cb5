/*
 * Plays an emoji shower. Given a Unicode code point and two view holders, it builds two confetti
 * particle systems that emit that emoji from a row at the top of the main holder. Large particles
 * go into the main holder and small ones into the background holder, and both systems are started
 * on the main thread. A fixed map ties some code points to an EmojiAnimationType, and code points
 * outside the map fall back to EMOJI_SHOWER_FROM_TOP. Particle sizes and most speeds are scaled by
 * how much smaller the main holder is than the screen.
 */
package com.yahoo.pineapple.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.yahoo.pineapple.R;

import java.util.Arrays;

public class EmojiShower {
    /**
     * Keys are Unicode code points, and several keys share EMOJI_SHOWER_FROM_TOP. The map is built
     * once in the static block and is immutable afterwards.
     */
    private static final com.google.common.collect.ImmutableMap<Integer, EmojiAnimationType> EMOJI_ANIMATIONS;

    static {
        EMOJI_ANIMATIONS = com.google.common.collect.ImmutableMap.<Integer, EmojiAnimationType>builder()
                .put(127881, EmojiAnimationType.PARTY_POPPER_CONFETTI)
                .put(128169, EmojiAnimationType.EMOJI_SPLAT)
                .put(128293, EmojiAnimationType.FIRE)
                .put(127821, EmojiAnimationType.EXPLOSION)
                .put(127829, EmojiAnimationType.EMOJI_SHOWER_FROM_TOP)
                .put(128561, EmojiAnimationType.EMOJI_SHOWER_FROM_TOP)
                .put(128514, EmojiAnimationType.EMOJI_SHOWER_FROM_TOP)
                .put(10084, EmojiAnimationType.EMOJI_SHOWER_FROM_TOP)
                .build();
    }

    /**
     * Turns a code point into its string form, one char long or a surrogate pair for code points
     * above U+FFFF. Character.toChars throws IllegalArgumentException for an invalid code point.
     */
    public static String toCodePointString(int codePoint) {
        return String.valueOf(Character.toChars(codePoint));
    }

    /**
     * Never returns null: any code point absent from the map gives EMOJI_SHOWER_FROM_TOP.
     */
    public static EmojiAnimationType getAnimationType(int codePoint) {
        EmojiAnimationType type =  EMOJI_ANIMATIONS.get(codePoint);
        if (type == null) {
            return EmojiAnimationType.EMOJI_SHOWER_FROM_TOP;
        }
        return type;
    }

    public static void showEmojiShower(Context context, int codePoint, ViewGroup mainEmojiHolder,
                                       ViewGroup backgroundEmojiHolder) {
        EmojiAnimationType emojiAnimationType = getAnimationType(codePoint);

        // Every case makes the same startEmojiShower call, so the chosen type does not change what
        // plays.
        switch (emojiAnimationType) {
            case EMOJI_SPLAT:
                startEmojiShower(context, codePoint, mainEmojiHolder, backgroundEmojiHolder);
                break;

            case PARTY_POPPER_CONFETTI:
                startEmojiShower(context, codePoint, mainEmojiHolder, backgroundEmojiHolder);
                break;

            case FIRE:
                startEmojiShower(context, codePoint, mainEmojiHolder, backgroundEmojiHolder);
                break;

            case EXPLOSION:
                startEmojiShower(context, codePoint, mainEmojiHolder, backgroundEmojiHolder);
                break;


            case EMOJI_SHOWER_FROM_TOP:
                startEmojiShower(context, codePoint, mainEmojiHolder, backgroundEmojiHolder);
                break;
        }
    }



    /*
     * Start showing a row of emojis moving across the holders.
     *
     * Two particle systems are created: the larger emojis go into the main holder,
     * the smaller ones into the background holder behind it.
     */
    private static void startEmojiShower(Context context, int codePoint, ViewGroup mainEmojiHolder, ViewGroup backgroundEmojiHolder) {
        // Emitter row spanning the holder's width, inset by a tenth on each side
        com.github.jinatonic.confetti.ConfettiSource emitterConfig = new com.github.jinatonic.confetti.ConfettiSource(mainEmojiHolder.getWidth() / 10, 0,
                mainEmojiHolder.getWidth() * 9 / 10, 0);


        // Scale values down when the holder is smaller than the screen
        Resources res = context.getResources();
        // Screen size comes from the display metrics. A missing metrics object gives 0 for both
        // dimensions, which forces a scale of 1 below.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        int deviceWidth = displayMetrics == null ? 0 : displayMetrics.widthPixels;
        int deviceHeight = displayMetrics == null ? 0 : displayMetrics.heightPixels;

        float scale;
        // The scale is the smaller of the holder-to-screen ratios. For example, a 540x1200 holder
        // on a 1080x1920 screen gives 0.5 and 0.625, so the scale is 0.5.
        if (deviceHeight == 0 || deviceWidth == 0) {
            scale = 1;
        } else {
            float widthScale = (float) mainEmojiHolder.getWidth() / deviceWidth;
            float heightScale = (float) mainEmojiHolder.getHeight() / deviceHeight;
            scale = widthScale < heightScale ? widthScale : heightScale;
        }

        // Clamped to the range 0.05 to 1. A holder larger than the screen never enlarges
        // particles, and a zero-sized holder, as before layout, still gets a scale of 0.05.
        scale = Math.max(0.05f,  Math.min(1, scale));

        // Base particle sizes in pixels come from dimension resources; the factories multiply them
        // by scale, so 96 px at 0.5 gives 48 px.
        int mainEmojiResizeTo = res.getDimensionPixelSize(R.dimen.emoji_shower_large_size);
        int backgroundEmojiResizeTo = res.getDimensionPixelSize(R.dimen.emoji_shower_small_size);

        com.github.jinatonic.confetti.ConfettoGenerator largeSourceFactory =  LargeEmojiSourceFactory.create(codePoint, mainEmojiResizeTo, scale);
        com.github.jinatonic.confetti.ConfettoGenerator smallSourceFactory =  SmallEmojiSourceFactory.create(codePoint, backgroundEmojiResizeTo, scale);

        // Both systems share emitterConfig, a horizontal row at y 0 from a tenth to nine tenths of
        // the main holder's width, for example 100 to 900 for a 1000 px holder. The X base
        // velocity and both rotation values are not scaled, while the X deviation and both Y
        // values are. The emission duration is 2500, the emission rate is 16, and fade-out is
        // disabled.
        com.github.jinatonic.confetti.ConfettiManager foregroundParticleSystem = new com.github.jinatonic.confetti.ConfettiManager(context, largeSourceFactory, emitterConfig, mainEmojiHolder)
                .setEmissionDuration(2500)
                .setEmissionRate(16.0F)
                .setVelocityX(res.getDimensionPixelSize(R.dimen.emoji_shower_x_velocity), res.getDimensionPixelSize(R.dimen.emoji_shower_x_velocity_deviation) * scale)
                .setVelocityY(res.getDimensionPixelSize(R.dimen.emoji_shower_y_velocity) * scale, res.getDimensionPixelSize(R.dimen.emoji_shower_y_velocity_deviation) * scale)
                .setRotationalVelocity(res.getDimensionPixelSize(R.dimen.emoji_shower_rotation_velocity), res.getDimensionPixelSize(R.dimen.emoji_shower_rotation_velocity_deviation))
                .disableFadeOut();

        // The background system uses the same settings but small particles from
        // smallSourceFactory. They are drawn into backgroundEmojiHolder, even though the emitter
        // row is still measured from the main holder.
        com.github.jinatonic.confetti.ConfettiManager backgroundParticleSystem = new com.github.jinatonic.confetti.ConfettiManager(context, smallSourceFactory, emitterConfig, backgroundEmojiHolder)
                .setEmissionDuration(2500)
                .setEmissionRate(16.0F)
                .setVelocityX(res.getDimensionPixelSize(R.dimen.emoji_shower_x_velocity), res.getDimensionPixelSize(R.dimen.emoji_shower_x_velocity_deviation) * scale)
                .setVelocityY(res.getDimensionPixelSize(R.dimen.emoji_shower_y_velocity) * scale, res.getDimensionPixelSize(R.dimen.emoji_shower_y_velocity_deviation) * scale)
                .setRotationalVelocity(res.getDimensionPixelSize(R.dimen.emoji_shower_rotation_velocity), res.getDimensionPixelSize(R.dimen.emoji_shower_rotation_velocity_deviation))
                .disableFadeOut();

        /*
         * Start both particle systems through the main-thread scheduler.
         */
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker()
                .schedule(AnimationStartRunnable.create(foregroundParticleSystem, backgroundParticleSystem));
    }

    /**
     * Each constant carries an animation name, so a type can be looked up from its name.
     */
    public enum EmojiAnimationType {
        PARTY_POPPER_CONFETTI("PartyPopperConfettiAnimation"),
        EMOJI_SPLAT("EmojiSplatAnimation"),
        FIRE("FireImageAnimation"),
        EXPLOSION("ExplosionAnimation"),
        EMOJI_SHOWER_FROM_TOP("EmojiShowerFromTopImageAnimation");

        final String animationName;

        EmojiAnimationType(String animationName) {
            this.animationName = animationName;
        }

        /**
         * Linear search over values() using AnimationNamePredicate. It returns null instead of
         * throwing when no name matches, for example for an unknown or null name.
         */
        public static EmojiAnimationType fromAnimationName(String animationName) {
            return (EmojiAnimationType) com.google.common.collect.Iterables.find(Arrays.asList(EmojiAnimationType.values()),
                    AnimationNamePredicate.create(animationName), null);
        }

        public String getAnimationName() {
            return animationName;
        }
    }


}
