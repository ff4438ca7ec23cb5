/*
 * Picks a URL from a map whose keys are sizes sorted by height, then width. keyFor returns the
 * value of the first size that is at least as wide and as tall as the request, or the last entry's
 * value if none fits. An empty map gives null.
 */
package com.yahoo.pineapple.app.image;

import android.util.Size;

import com.google.common.collect.ImmutableSortedMap;
import com.yahoo.pineapple.util.ModelKeyProvider;

import java.util.Iterator;
import java.util.Map;

final class ImageUrlResolver implements ModelKeyProvider {

    private final ImmutableSortedMap sizeMap;

    private ImageUrlResolver(ImmutableSortedMap sizeMap) {
        this.sizeMap = sizeMap;
    }

    public static ModelKeyProvider of(ImmutableSortedMap sizeMap) {
        return new ImageUrlResolver(sizeMap);
    }

    @Override
    public String keyFor(int width, int height) {
        String lastValue = null;
        Iterator iterator = sizeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // The value is stored before the size check, so when nothing fits the loop ends
            // holding the largest entry. For keys 100x50, 200x100 and 400x200, a 150x80 request
            // skips 100x50 on width and returns the 200x100 value, while a 500x500 request returns
            // the 400x200 value.
            lastValue = (String) entry.getValue();
            int currentWidth = ((Size) entry.getKey()).getWidth();
            int currentHeight = ((Size) entry.getKey()).getHeight();
            // If the current size is at least the requested size
            // return it and stop processing further items.
            if (width <= currentWidth && height <= currentHeight){
                break;
            }
        }
        return lastValue;
    }
}
