/*
 * Carries two string maps, custom headers and query parameters, to callers of the getters. Null
 * inputs become immutable empty maps, so neither getter returns null; non-null maps are stored and
 * returned as the same objects.
 */
package com.yahoo.mobile.client.share.account.controller;

import java.util.Collections;
import java.util.Map;

public class AccountTokenResult {

    private Map<String, String> mCustomHeaders;

    private Map<String, String> mQueryParams;

    public AccountTokenResult(Map<String,String> customHeaders, Map<String,String> queryParams) {
        // We want to avoid storing nulls on this
        if (customHeaders == null)  mCustomHeaders = Collections.emptyMap();
        else                        mCustomHeaders = customHeaders;

        if (queryParams == null)    mQueryParams = Collections.emptyMap();
        else                        mQueryParams = queryParams;
    }

    public Map<String, String> getHeaders() {
        return mCustomHeaders;
    }

    public Map<String, String> getQueryParams() {
        return mQueryParams;
    }
}
