package com.yahoo.mobile.client.android.yvideosdk.component;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Scope of the objects that live as long as one lightbox activity.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface LightboxActivityScope {
}
