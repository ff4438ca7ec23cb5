package com.yahoo.mobile.client.android.yvideosdk.component;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;

/**
 * Object graph of one lightbox activity, on top of the SDK component.
 */
@LightboxActivityScope
public interface LightboxComponent {
    void inject(LightboxActivity activity);
}
