/*
 * List item showing an image URI, with an RxJava Action run on click. Identity is the view type
 * plus the image; the action is not part of equality or hashing.
 */
package com.yahoo.pineapple.model.viewmodel;

import com.yahoo.pineapple.app.home.content.ContentListener;
import com.yahoo.pineapple.util.h.ViewTypeItem;
import logging.core.Logger;

import io.reactivex.functions.Action;

import java.net.URI;
import java.util.Objects;

public class ImageActionViewModel extends ViewTypeItem implements ContentListener {
    private final URI image;
    private final Action action;

    public ImageActionViewModel(int viewTypeId, final URI image, final Action action) {
        super(viewTypeId);
        this.image = image;
        this.action = action;
    }

    public URI image() {
        return image;
    }

    /**
     * Exceptions from the action are logged and not rethrown.
     */
    public void callAction() {
        try {
            action.run();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        }

        ImageActionViewModel other = (ImageActionViewModel) object;

        return viewTypeId() == other.viewTypeId() && Objects.equals(this.image, other.image);
    }

    @Override
    public int hashCode() {
        int result = viewTypeId();
        result = result * 31 * 31;
        result = result + (image != null ? image.hashCode() : 0);
        return result;
    }
}
