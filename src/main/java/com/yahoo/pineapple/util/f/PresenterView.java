package com.yahoo.pineapple.util.f;

/**
 * Empty interface that should be extended by all presenter views.
 */
public interface PresenterView {

}
