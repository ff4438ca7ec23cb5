package com.yahoo.mobile.client.android.fuji.paths;

import android.graphics.Path;

/**
 * One drawing step (move, line, curve, close...) that {@link PathFactory} replays on a new Path.
 */
public interface PathCommand {

    void execute(Path path);
}
