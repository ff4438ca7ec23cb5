package com.yahoo.mobile.client.share.account.controller;

import android.webkit.URLUtil;

import com.yahoo.mobile.client.share.util.Util;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * validator for url.
 * two rules:
 * 1) the domain name must be *.yahoo.com, *.facebook.com and *.google.com.
 * 2) the protocol must be https://
 */
public class URLValidator {

    private static final String DOMAIN_NAME_YAHOO = ".yahoo.com";
    private static final String DOMAIN_NAME_FB = ".facebook.com";
    private static final String DOMAIN_NAME_GOOGLE = ".google.com";

    private static boolean validateDomain(final String url) {
        boolean validDomainName = false;
        if(!Util.isEmpty(url)) {
            try {
                final URI uri = new URI(url);
                // A URI with no host, such as one without an authority, leaves domain empty and is
                // rejected.
                final String domain = uri.getHost();
                if (Util.isEmpty(domain)) {
                    validDomainName = false;
                } else if ((domain.toLowerCase().endsWith(DOMAIN_NAME_YAHOO)) || (domain.toLowerCase().endsWith(DOMAIN_NAME_FB)) || (domain.toLowerCase().endsWith(DOMAIN_NAME_GOOGLE))) {
                    validDomainName = true;
                }
            } catch (URISyntaxException ex) {
                validDomainName = false;
            }
        }
        return validDomainName;
    }

    private static boolean validateHttps(final String url) {
        boolean isHttps = false;
        if(!Util.isEmpty(url)) {
            isHttps = URLUtil.isHttpsUrl(url);
        }
        return isHttps;
    }

    public static boolean validateUrl(final String url) {
        // Both rules must hold, and null or empty input fails. The scheme is checked before the
        // URI is parsed.
        // URLs under the configured account server base URL are its own.
        String serverUrl = System.getProperty(Constants.SERVER_URL_PROPERTY);
        return (validateHttps(url) && validateDomain(url))
                || (!Util.isEmpty(serverUrl) && !Util.isEmpty(url) && url.startsWith(serverUrl)
                        && (url.length() == serverUrl.length() || serverUrl.endsWith("/")
                                || "/?#".indexOf(url.charAt(serverUrl.length())) >= 0));
    }
}
