/*
 * Turns a SecurityException into a diagnostic message that shows who signed the running app and
 * who signed the account authenticator. getMessage appends getAuthenticatorInfo. That method joins
 * a developer-facing string resource with two certificate reports. The first comes from
 * getSigningCertificate for the app's own package. The second comes from
 * getAuthenticatorCertificate, which finds the authenticator's package through AccountManager and
 * reads its certificate the same way. The Context is kept so that all of this is computed when the
 * message is read, not when the exception is created.
 */
package com.yahoo.mobile.client.share.account.model.exception;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.controller.Constants;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * A SecurityException that adds the signing certificates of the current application
 * and of the account authenticator to its message.
 */
public class AuthenticatorSecurityException extends SecurityException {
    /**
     * Number of characters of the certificate's toString text that are copied into the message.
     */
    private static final int MAX_CERTIFICATE_LENGTH = 768;
    private Context mContext;

    public AuthenticatorSecurityException(SecurityException securityException, Context context) {
        super(securityException);
        mContext = context;
    }

    @Override
    public String getMessage() {
        // super.getMessage() is the wrapped exception's toString because it was passed as the
        // cause. The authenticator text is rebuilt with fresh system queries on every call.
        return super.getMessage() + "\n" + getAuthenticatorInfo();
    }

    /* package */ String getAuthenticatorCertificate() {
        StringBuilder sb = new StringBuilder();
        AccountManager accountManager = AccountManager.get(mContext);
        AuthenticatorDescription[] authenticatorDescriptions = accountManager.getAuthenticatorTypes();
        String accountType = Constants.ACCOUNT_TYPE(mContext);

        // The first authenticator registered for this app's account type decides the result. The
        // builder is only used when none matches.
        for (int i = 0; i < authenticatorDescriptions.length; i++) {
            AuthenticatorDescription authenticatorDescription = authenticatorDescriptions[i];
            if (authenticatorDescription.type.equals(accountType)) {
                return getSigningCertificate(authenticatorDescription.packageName);
            }
        }

        sb.append("Authenticator for account type '").append(accountType).append("' not found.\n");
        return sb.toString();
    }

    /* package */ String getSigningCertificate(String mPackageName) {
        StringBuilder sb = new StringBuilder();
        sb.append(mPackageName).append("\n");

        try {
            final PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
                    mPackageName, PackageManager.GET_SIGNATURES);
            // GET_SIGNATURES is what fills the signatures array, and only its first entry is
            // decoded.
            final Signature signature = packageInfo.signatures[0];

            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(signature.toByteArray()));
            // Appends characters 0 up to MAX_CERTIFICATE_LENGTH of the certificate text, on the
            // line after the package name.
            sb.append(certificate.toString(), 0, MAX_CERTIFICATE_LENGTH).append("\n");
        } catch (CertificateException|PackageManager.NameNotFoundException e) {
            // A lookup or parsing failure becomes one line naming the exception class, so the rest
            // of the message is still built.
            sb.append(e.getClass().getCanonicalName()).append(" while getting certificate.\n");
        }

        return sb.toString();
    }

    /* package */ String getAuthenticatorInfo() {
        StringBuilder sb = new StringBuilder();

        // Message to developers
        sb.append(mContext.getString(R.string.yahoo_account_authenticator_security_exception_message));

        // Current application
        sb.append("Current application:\n    ").append(getSigningCertificate(mContext.getPackageName()));

        // Connected authenticator
        sb.append("Authenticator:\n    ").append(getAuthenticatorCertificate());

        return sb.toString();
    }
}
