/*
 * Source-only int constants marking a value as a media format: MP4 is 0 and HLS is 1.
 */
package com.yahoo.mobile.client.android.yvideosdk.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MimeType {

    int MP4 = 0;
    int HLS = 1;
}
