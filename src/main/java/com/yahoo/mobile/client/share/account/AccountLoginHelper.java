/*
 * Runs the credentials step of a sign-in and stores the result on a cached account.
 * fetchCredentialsAndUpdateAccount builds a request from a cookie header and passes it to
 * fetchCredentials, which times the network call and hands the returned bundle to
 * getCredentialsFromResponse for parsing and validation. On success, createOrUpdateCachedAccount
 * swaps mAccount for the account manager's entry and adds it to the Android account manager when
 * it is missing there; the token, GUID and registration time are then written to it. Every failure
 * path throws a LoginErrorException and first sets the held account's state to FAILURE, except an
 * HTTP error with response code 500.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.os.Bundle;

import com.yahoo.mobile.client.share.account.controller.AccountErrors;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.TelemetrySession;
import com.yahoo.mobile.client.share.account.model.CredentialsRequest;
import com.yahoo.mobile.client.share.account.model.CredentialsResponse;
import com.yahoo.mobile.client.share.account.model.CredentialsValidator;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.account.model.exception.MembershipException;
import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONException;

public class AccountLoginHelper {
    public static final String TAG = "AccountLoginHelper";

    /**
     * Most login codes are offsets from this base; for example, LOGIN_INVALID_CREDENTIALS_ERROR is
     * 1200 + 12 = 1212 and LOGIN_ACCT_INVALID_TOKEN_ERROR is 1225.
     */
    public static final int LOGIN_ERROR_BASE = 1200;

    public static final int LOGIN_INVALID_CREDENTIALS_ERROR = LOGIN_ERROR_BASE + 12;
    public static final int LOGIN_ACCT_ANTIBOT_STATE_ERROR = LOGIN_ERROR_BASE + 13;
    public static final int LOGIN_ACCT_ANTIBOT_STATE_MAX_RETRIES_ERROR = LOGIN_ERROR_BASE + 14;
    public static final int LOGIN_ACCT_LOCKED_STATE_ERROR = LOGIN_ERROR_BASE + 18;
    public static final int LOGIN_INVALID_CHALLENGE_ERROR = LOGIN_ERROR_BASE + 19;
    public static final int LOGIN_ACCT_RESTRICTED_LOCKED_STATE_ERROR = LOGIN_ERROR_BASE + 21;
    public static final int LOGIN_ACCT_INVALID_TOKEN_ERROR = LOGIN_ERROR_BASE + 25;
    public static final int LOGIN_INVALID_UID_ERROR = LOGIN_ERROR_BASE + 35;
    public static final int LOGIN_ACCT_2ND_LOGIN_CHALLENGE = LOGIN_ERROR_BASE + 40;
    public static final int LOGIN_ACCT_2ND_LOGIN_CHALLENGE_EXCEEDED = LOGIN_ERROR_BASE + 41;
    public static final int LOGIN_ACCT_2ND_LOGIN_SESSION_EXPIRED = LOGIN_ERROR_BASE + 42;
    public static final int LOGIN_TOO_MANY_FAILED_ATTEMPTS = LOGIN_ERROR_BASE + 36;
    public static final int LOGIN_USER_BELOW_13_YRS_ERROR = LOGIN_ERROR_BASE + 38;
    /**
     * These two codes and LOGIN_CANCELLED are absolute values, not offsets from LOGIN_ERROR_BASE.
     */
    public static final int LOGIN_YIDNOTSAMEASUSERNAME_ACCOUNT_ERROR = 107;
    public static final int LOGIN_YIDNOTSAMEASUSERNAME_ACCOUNT_2LC_ERROR = 108;

    public static final int LOGIN_CANCELLED = 102;

    /**
     * A parsed credentials response reports success with this result code.
     */
    public static final int RESPONSE_RESULT_CODE_SUCCESS = 0;

    AccountNetworkAPI mAccountNetworkAPI;

    Account mAccount;
    private Context mContext;

    public AccountLoginHelper(AccountNetworkAPI api, Context context, IAccount account) {
        mAccountNetworkAPI = api;
        mContext = context;
        // The account is cast to the concrete Account class, so passing any other IAccount
        // implementation throws ClassCastException here.
        mAccount = (Account) account;
    }

    /**
     * Prefers the name of a matching Android account-manager entry, looked up by yid and username.
     * With no match it keeps the username, falling back to the yid when the username is empty. For
     * example, username "" and yid "abc" with no match gives "abc".
     */
    String resolveAccountName(String username, String yid) {
        String name = username;
        android.accounts.Account aacct = AccountUtils.findAccountInAndroidAccountMgr(mContext, yid, username);
        if (aacct != null) {
            name = aacct.name;
        } else if (Util.isEmpty(username)) {
            name = yid;
        }
        return name;
    }

    /**
     * After this call, mAccount is the account manager's account for the resolved name, so every
     * later update in fetchCredentialsAndUpdateAccount goes to that object. If adding the missing
     * Android entry fails, the state becomes FAILURE and code 2202 is thrown before the names are
     * written.
     */
    void createOrUpdateCachedAccount(String username, String yid) throws LoginErrorException {
        mAccount = (Account) AccountManager.getInstance(mContext)
        		.getAccountSynchronized(resolveAccountName(username, yid));

        if (AccountUtils.findAccountInAndroidAccountMgr(mContext, mAccount.getAccountName()) == null) {
            boolean added = mAccount.addAccountExplicitly();
            if (!added) {
                mAccount.updateAccountLoginState(LoginState.FAILURE);
                throw createLoginErrorException(2202, AccountErrors.getMessage(mContext, 2202));
            }
        }
        
        mAccount.updateUserName(username);
        mAccount.updateYid(yid);
    }

    public Account fetchCredentialsAndUpdateAccount(String slcc) throws IllegalArgumentException,
            LoginErrorException {
        // An empty slcc argument falls back to the SLCC header stored on the current account.
        String useSlcc = Util.isEmpty(slcc) ? mAccount.getSLCCHeader() : slcc;
        CredentialsResponse crumbResponse = fetchCredentials(CredentialsRequest.createWithSlcc(useSlcc));

        // Results 1260 and 1261 get past getCredentialsFromResponse but land in the else branch
        // here, where they are thrown with their own code; LoginTask then turns them into
        // LIMITED_CAPABILITIES.
        int resultCode = crumbResponse.getResult();

        if (resultCode == RESPONSE_RESULT_CODE_SUCCESS) {
            String token = crumbResponse.getToken();
            String yid = crumbResponse.getYid();
            String username = crumbResponse.getUsername();
            String guid = crumbResponse.getGUID();
            // Success needs a token and at least one of username or yid. For example, token "t"
            // with an empty username and yid "y" passes, and the account resolves to "y" when no
            // Android entry matches.
            if (Util.isEmpty(token) || (Util.isEmpty(username) && Util.isEmpty(yid))) {
                mAccount.updateAccountLoginState(LoginState.FAILURE);
                throw createLoginErrorException(2200, AccountErrors.getMessage(mContext, 2200));
            }

            // This call must run before the updates below, because it replaces mAccount.
            createOrUpdateCachedAccount(username, yid);

            mAccount.updateAccountLoginState(LoginState.SUCCESS);
            mAccount.updateToken(token);
            mAccount.setDateOfRegistration(crumbResponse.getRegTime());

            // The GUID is only overwritten when the response carries one, so an existing value is
            // kept.
            if (!Util.isEmpty(guid)) {
                mAccount.updateGUID(guid);
            }

            mAccount.completeLogin(crumbResponse);

            if ((crumbResponse.getToken() == null) || crumbResponse.getToken().isEmpty()) {
                return null;
            }
            return mAccount;
        } else {
            mAccount.updateAccountLoginState(LoginState.FAILURE);
            throw createLoginErrorException(resultCode, AccountErrors.getMessage(mContext, resultCode));
        }
    }

    /**
     * A request with an empty authenticator value is rejected with code 5555 before any network
     * call. The timed event starts before the request and ends in the finally block, so it closes
     * on both success and HTTP failure.
     */
    public CredentialsResponse fetchCredentials(CredentialsRequest req) throws LoginErrorException {
    	if(Util.isEmpty(req.authenticatorValue())) {
    		mAccount.updateAccountLoginState(LoginState.FAILURE);
    		throw createLoginErrorException(5555, "Authenticator can not be null");
    	}

        Bundle response = null;
        TelemetrySession session = TelemetrySession.getInstance(mContext);
        String key = "asdk_get_credentials_ms";
        session.beginTimedEvent(key);
        try {
            //execute crumb request through account network api
            response = mAccountNetworkAPI.requestCredentials(req);
        } catch (HttpConnectionException e) {
            int respCode = e.getRespCode();
            // An HTTP 500 leaves the login state as it was; any other HTTP failure sets FAILURE.
            // The thrown code comes from codeForServerError, not from the raw response code.
            if (respCode != 500) {
                mAccount.updateAccountLoginState(LoginState.FAILURE);
            }
            throw createLoginErrorException(e);
        } finally {
            session.endTimedEvent(key);
        }
        return getCredentialsFromResponse(response, req);
    }
    
    /**
     * Parses the bundle's "response" string into a CredentialsResponse. Each of the three parse
     * exceptions becomes code 2200.
     */
    private CredentialsResponse getCredentialsFromResponse(final Bundle response, CredentialsRequest req)
    		throws LoginErrorException {

        String responseBody = response.getString("response");
        
    	CredentialsResponse result = null;
    	try {
    		result = new CredentialsResponse(responseBody);
    	} catch (IllegalArgumentException e) {
            mAccount.updateAccountLoginState(LoginState.FAILURE);
            throw createLoginErrorException(2200, AccountErrors.getMessage(mContext, 2200));
        } catch (JSONException e) {
            mAccount.updateAccountLoginState(LoginState.FAILURE);
            throw createLoginErrorException(2200, AccountErrors.getMessage(mContext, 2200));
        } catch (MembershipException e) {
            mAccount.updateAccountLoginState(LoginState.FAILURE);
            throw createLoginErrorException(2200, AccountErrors.getMessage(mContext, 2200));
        }

        int resultCode = result.getResult();

        // 1260 and 1261 are limited-capabilities results and are passed on to the caller
        if(resultCode != RESPONSE_RESULT_CODE_SUCCESS &&
                resultCode != 1260 &&
                resultCode != 1261) {
            mAccount.updateAccountLoginState(LoginState.FAILURE);
            // Codes 1225 and 1221 are rethrown as 200, the one code that
            // LoginTask.handleLoginError treats specially.
            if(LOGIN_ACCT_INVALID_TOKEN_ERROR == resultCode ||
                    LOGIN_ACCT_RESTRICTED_LOCKED_STATE_ERROR == resultCode) {
                // Invalid token and restricted lock are reported as error 200
                resultCode = 200;
            }
            throw createLoginErrorException(resultCode, AccountErrors.getMessage(mContext, resultCode));
        }

        // Even a success or limited-capabilities result is rejected with 2200 unless the validator
        // accepts it for this request.
        if (!CredentialsValidator.validate(result, req)) {
            mAccount.updateAccountLoginState(LoginState.FAILURE);
            throw createLoginErrorException(2200, AccountErrors.getMessage(mContext, 2200));
        }

        return result;
    }

    /**
     * An empty message is replaced by the message looked up for errCode.
     */
    protected LoginErrorException createLoginErrorException(int errCode, String errMsg) {
        if (Util.isEmpty(errMsg)) {
            errMsg = AccountErrors.getMessage(mContext, errCode);
        }
        return new LoginErrorException(errCode, errMsg);
    }

    /**
     * The HTTP response code and error type are mapped to a login code, and the message is looked
     * up for that mapped code.
     */
    protected LoginErrorException createLoginErrorException(HttpConnectionException e) {
        int errCode = AccountErrors.codeForServerError(e.getRespCode(), e.getErrorType());
        String reason = AccountErrors.getMessage(mContext, errCode);
        return new LoginErrorException(errCode, reason);
    }

    /**
     * These states are written to the account and returned by LoginTask as the login outcome.
     */
    public enum LoginState {
        NOT_INITIALIZED,
        INITIALIZED,
        FAILURE,
        SUCCESS,
        CAPTCHA,
        SECOND_CHALLENGE,
        SUPPREG,
        LIMITED_CAPABILITIES,
        SCRUMB_FETCH
    }

    public static class LoginErrorException extends Exception {

        private static final long serialVersionUID = 1L;
        /**
         * These defaults are always overwritten, because the only constructor sets both fields.
         */
        private int mErrorCode = 2200;
        private String mErrorMessage = "";

        public LoginErrorException(int errCode, String message) {
            mErrorCode = errCode;
            mErrorMessage = message;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }

        public int getErrorCode() {
            return mErrorCode;
        }
    }
}
