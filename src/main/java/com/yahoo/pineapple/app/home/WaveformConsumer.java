/*
 * A consumer that appends each incoming short array of audio samples to the AudioGraphView
 * captured at creation; the view stays fixed for the consumer's life.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.ui.AudioGraphView;

final class WaveformConsumer implements io.reactivex.functions.Consumer {
    private final AudioGraphView view;
    private WaveformConsumer(AudioGraphView view) {
        this.view = view;
    }
    public static io.reactivex.functions.Consumer create(AudioGraphView view) {
        return new WaveformConsumer(view);
    }

    @Override public void accept(Object param) {
        view.addSamples(((short[]) param));
    }
}
