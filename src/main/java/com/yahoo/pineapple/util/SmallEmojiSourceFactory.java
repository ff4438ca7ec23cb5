/*
 * Confetto generator for the background emoji shower. Each call returns a new EmojiParticle for
 * the code point, sized as the small base size times scale, with an extra true argument that the
 * large factory does not pass.
 */
package com.yahoo.pineapple.util;

import com.yahoo.pineapple.util.ui.EmojiParticle;

import java.util.Random;

final class SmallEmojiSourceFactory implements com.github.jinatonic.confetti.ConfettoGenerator {

    private final int codePoint;
    private final int size;
    private final float scale;


    private SmallEmojiSourceFactory(int codePoint, int size, float scale) {
        super();
        this.codePoint = codePoint;
        this.size = size;
        this.scale = scale;
    }

    public static com.github.jinatonic.confetti.ConfettoGenerator create(int codePoint, int size, float scale) {
        return new SmallEmojiSourceFactory(codePoint, size, scale);
    }

    @Override
    public com.github.jinatonic.confetti.confetto.Confetto generateConfetto(Random rand) {
        // The Random argument is unused, so all particles share one size; for example, 48 px at
        // scale 0.5 gives 24 px.
        return new EmojiParticle(codePoint, (int) (size * scale), true);
    }
}
