/*
 * Confetto generator for the foreground emoji shower. Each call makes a new EmojiParticle for the
 * stored code point, sized as the base size multiplied by scale.
 */
package com.yahoo.pineapple.util;

import com.yahoo.pineapple.util.ui.EmojiParticle;

import java.util.Random;

final class LargeEmojiSourceFactory implements com.github.jinatonic.confetti.ConfettoGenerator {

    private final int codePoint;
    private final int size;
    private final float scale;


    private LargeEmojiSourceFactory(int codePoint, int size, float scale) {
        super();
        this.codePoint = codePoint;
        this.size = size;
        this.scale = scale;
    }

    public static com.github.jinatonic.confetti.ConfettoGenerator create(int codePoint, int size, float scale) {
        return new LargeEmojiSourceFactory(codePoint, size, scale);
    }

    @Override
    public com.github.jinatonic.confetti.confetto.Confetto generateConfetto(Random rand) {
        // The Random argument is not used, so every particle has the same size. The int cast
        // truncates: 30 px at scale 0.05 gives 1.5, and so 1 px.
        return new EmojiParticle(codePoint, (int) (size * scale));
    }
}
