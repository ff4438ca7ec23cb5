/*
 * Builds a Path by running the subclass's commands in order, scales it uniformly so its reference
 * rectangle fits a square of the requested size, and caches one Path per size, so later calls with
 * that size return the same instance.
 */
package com.yahoo.mobile.client.android.fuji.paths;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.SparseArray;

import java.util.List;

public abstract class PathFactory {

	private final SparseArray<Path> mSizeToPath = new SparseArray<Path>();

	public Path getPath(final int minSize) {
		Path path = mSizeToPath.get(minSize);
		if (path == null) {
			path = createPath();

			Matrix matrix = new Matrix();
			final RectF referenceRect = getPathReferenceRect();
			final float scaleW = minSize / referenceRect.width();
			final float scaleH = minSize / referenceRect.height();
			// The smaller ratio keeps the shape's proportions: for a 100x50 reference and minSize
			// 40, scaleW is 0.4 and scaleH 0.8, so the path becomes 40x20.
			final float scale = Math.min(scaleW, scaleH);
			matrix.setScale(scale, scale);
			path.transform(matrix);
			matrix.reset();

			mSizeToPath.put(minSize, path);
		}
		return path;
	}

	private Path createPath() {
		final Path path = new Path();
		for (PathCommand command : getPathCommands()) {
			command.execute(path);
		}
		return path;
	}

	protected abstract RectF getPathReferenceRect();

	protected abstract List<PathCommand> getPathCommands();

}
