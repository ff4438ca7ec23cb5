package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.util.List;

/**
 * Validates credentials responses
 */

public class CredentialsValidator {

    /**
     * Static util method to validate credentials response
     *
     * @param response Credentials response to validate
     * @param credentialsRequest Credentials request whose requested credentials are checked
     * @return true if the response is valid and contains all requested credentials
     */
    public static boolean validate(CredentialsResponse response, CredentialsRequest credentialsRequest) {
        if (!validateResult(response)) {
            return false;
        }

        // Check if it contains all the credentials requested
        List<String> credentials = credentialsRequest.requestedCredentials();
        for (String cred : credentials) {
            if (!validate(cred, response)) {
                return false;
            }
        }

        return true;
    }

    private static boolean validateResult(CredentialsResponse response) {
        boolean ret = true;

        int result = response.getResult();
        // Codes 0 and 1260 need a yid. Code 1261 needs only a migration URI, so a yid is not
        // required for it. Every other code fails.
        switch (result) {
            case 0:
            case 1260:
                if (Util.isEmpty(response.getYid())) {
                    ret = false;
                }
                break;
            case 1261:
                if (Util.isEmpty(response.getMigrationUri())) {
                    ret = false;
                }
                break;
            default:
                ret = false;
                break;

        }

        return ret;
    }

    private static boolean validate(String credential, CredentialsResponse response) {
        boolean ret;
        if (credential.equals(CredentialsRequest.TOKEN)) {
            ret = validateToken(response);
        } else if (credential.equals(CredentialsRequest.COOKIES)) {
            ret = validateCookies(response);
        } else if (credential.equals(CredentialsRequest.SCRUMB)) {
            ret = validateScrumb(response);
        } else {
            // totpSeed, crumb and tcrumb are not checked, so their absence never fails validation.
            ret = true;
        }

        return ret;
    }

    /**
     * Validate the Cookie in credential response
     *
     * @param response Credential response
     * @return true if it has valid Cookies
     */
    public static boolean validateCookies(CredentialsResponse response) {
        boolean ret = true;

        // Y and T cookies and the T expiry have to be present and need to have value
        if (Util.isEmpty(response.getCookieY()) ||
                Util.isEmpty(response.getCookieT()) ||
                Util.isEmpty(response.getCookieTExp())) {
            ret = false;
        }

        // Check if Cookie is valid (contains the desired values)
        if (ret && !(AccountUtils.isValidCookies(response.getCookieY()) &&
                AccountUtils.isValidCookies(response.getCookieT()) &&
                (Util.isEmpty(response.getCookieB()) || AccountUtils.isValidCookies(response.getCookieB())) &&
                (Util.isEmpty(response.getCookieSSL()) || AccountUtils.isValidCookies(response.getCookieSSL())) &&
                (Util.isEmpty(response.getCookieAO()) || AccountUtils.isValidCookies(response.getCookieAO())) &&
                (Util.isEmpty(response.getCookieF()) || AccountUtils.isValidCookies(response.getCookieF())) &&
                (Util.isEmpty(response.getCookieFS()) || AccountUtils.isValidCookies(response.getCookieFS())))) {
            ret = false;
        }

        return ret;
    }

    /**
     * Validate Token
     *
     * @param response Credential response
     * @return true if it returned a token
     */
    public static boolean validateToken(CredentialsResponse response) {
        return !Util.isEmpty(response.getToken());
    }

    /**
     * Validate Scrumb
     *
     * @param response Credential response
     * @return true if it returned scrumb
     */
    public static boolean validateScrumb(CredentialsResponse response) {
        return !Util.isEmpty(response.getStcScrumb());
    }
}
