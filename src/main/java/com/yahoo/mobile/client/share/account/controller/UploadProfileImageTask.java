/*
 * Uploads a bitmap as the signed-in account's profile image on a background thread and reports the
 * new image URL or an error to a listener. doInBackground calls postUploadRequest, which
 * compresses the bitmap to JPEG. It then posts a multipart form with a centered square crop
 * specification and the image bytes, sending the account's cookies, to an imagepool URL that
 * carries crumb parameters. A failure with error type 7 refreshes cookies and allows one retry.
 * Other failures record an error code and message in fields that onPostExecute passes to onFailure
 * when no image URL comes back.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountNetworkAPI;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.account.model.UploadProfileImageResponse;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.util.Util;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;

public class UploadProfileImageTask extends AsyncTask<IUpdateProfileImageListener, Void, UploadProfileImageResponse> {

    // Default crop specification: Will take a region centered at image bounds
    private static final String DEFAULT_IMAGE_POST_BODY_CONTENT = "{\"cropx\":%s,\"cropy\":%s,\"cropw\":%s,\"croph\":%s}";
    /**
     * Form field names for the crop JSON and the image file part built in buildAndPostHttpRequest.
     */
    private static final String IMAGE_POST_BODY = "image_post_body";
    private static final String IMAGE_FILE = "image_file";

    private static final String CONTENT_TYPE_IMAGE_JPEG = "image/jpeg";

    private static final String PROFILE_INFO_REQUEST_PATH_IMAGE_POOL = "imagepool";

    private static final int COMPRESS_QUALITY = 100;

    private final AccountNetworkAPI mNetworkApi;

    private IUpdateProfileImageListener mListener;
    /**
     * Set by postUploadRequest and read by the loop in doInBackground; true only after a first
     * attempt failed with error type 7 and the cookie refresh succeeded.
     */
    private boolean mShouldRetry;
    private final Context mContext;
    private final IAccount mAccount;
    private final Bitmap mBitmap;
    /**
     * Remain at their defaults, 0 and null, unless a failure path sets them.
     */
    private int mErrorCode;
    private String mErrorMessage;

    public UploadProfileImageTask(
            final Context context,
            IAccount account,
            final Bitmap bitmap,
            AccountNetworkAPI networkApi
            ) {
        mContext = context;
        mAccount = account;
        mNetworkApi = networkApi;
        mBitmap = bitmap;
    }

    /**
     * An empty GUID throws IllegalArgumentException, which postUploadRequest records as error code
     * 2201.
     */
    protected String buildRequestUrl() throws IllegalArgumentException {
        final String guid = mAccount.getGUID();
        if (Util.isEmpty(guid)) {
            throw new IllegalArgumentException("Missing guid");
        }

        final Uri.Builder builder = AccountManager.serverUri("ws.progrss.yahoo.com")
                .appendEncodedPath(String.format("progrss/v1/user/%1s/profile", guid))
                .appendPath(PROFILE_INFO_REQUEST_PATH_IMAGE_POOL)
                .appendQueryParameter("format", "json")
                .appendQueryParameter("defaultSel", "1");

        // The crumb and tcrumb for the account's YID are added as query parameters after the fixed
        // format and defaultSel ones.
        QueryParamsMap queryParamsMap = new QueryParamsMap((AccountManager)AccountManager.getInstance(mContext));
        queryParamsMap.addCrumbParam(mAccount.getYID());
        queryParamsMap.addTCrumbParam(mAccount.getYID());
        queryParamsMap.addToBuilder(builder);

        return builder.toString();
    }

    protected static byte[] getImageBytes(final Bitmap bitmap) throws IOException {
        // compress result must be checked as compressed image or bytestream can be invalid in exceptional cases.
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // A false return from compress means no usable bytes, so it becomes an IOException that
        // postUploadRequest records as error code 2200.
        if (!bitmap.compress(sDefaultEncoding, COMPRESS_QUALITY, stream)) {
            throw new IOException("Unable to compress bitmap");
        }

        return stream.toByteArray();
    }

    private String getImageType() {
        return CONTENT_TYPE_IMAGE_JPEG;
    }

    private static String getFileName() {
        return "avatar_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * JPEG here matches the image/jpeg content type and the .jpg file name sent with the upload.
     */
    private static Bitmap.CompressFormat sDefaultEncoding = Bitmap.CompressFormat.JPEG;

    /**
     * Takes the largest centered square: for a 400x300 bitmap, side is 300, so the body is
     * {"cropx":50,"cropy":0,"cropw":300,"croph":300}.
     */
    protected static String getCropSpecification(int width, int height) {
        final int side = width < height ? width : height;
        return String.format(
                DEFAULT_IMAGE_POST_BODY_CONTENT,
                (width - side)/2, (height - side)/2,
                side, side);
    }

    @Override
    protected UploadProfileImageResponse doInBackground(final IUpdateProfileImageListener... listenerArray) {
        // Only the first listener passed to execute is kept.
        mListener = listenerArray[0];
        mShouldRetry = false;

        String response = null;
        // postUploadRequest clears mShouldRetry on entry and can set it again only on a first
        // attempt, so at most two posts are made.
        do {
            response = postUploadRequest(mBitmap);
        } while(mShouldRetry);

        return parseJsonResponse(response);
    }

    private String postUploadRequest(final Bitmap bitmap) {
        // only a single retry after refreshing cookies is allowed
        final boolean isRetry = mShouldRetry;
        mShouldRetry = false;
        // On any caught failure this stays empty, so parseJsonResponse returns null and the
        // listener gets onFailure.
        String response = "";
        try {
            response = buildAndPostHttpRequest(getImageBytes(bitmap));
        } catch (HttpConnectionException ex) {
            mErrorCode = AccountErrors.codeForServerError(
                    ex.getRespCode(),
                    ex.getErrorType());

            mErrorMessage = AccountErrors.getMessage(mContext, mErrorCode);

            // Error type 7 is the only case that retries, and only if refreshCookies reports
            // success. A second type 7 failure ends the loop.
            if (ex.getErrorType() == 7) {
                if (!isRetry) {
                    mShouldRetry = mAccount.refreshCookies();
                } else {
                    mShouldRetry = false;
                }
            }
        } catch (IOException ex) {
            mErrorCode = 2200;
            mErrorMessage = AccountErrors.getMessage(mContext, mErrorCode);
        } catch (IllegalArgumentException ex) {
            mErrorCode = 2201;
            mErrorMessage = AccountErrors.getMessage(mContext, mErrorCode);
        }

        return response;
    }

    private UploadProfileImageResponse parseJsonResponse(final String responseStr) {
        UploadProfileImageResponse response = null;
        // An empty string leaves the error fields set by postUploadRequest untouched, while
        // unparsable JSON overwrites them with code 2200.
        if (!Util.isEmpty(responseStr)) {
            try {
                response = new UploadProfileImageResponse(responseStr);
            } catch (JSONException e) {
                mErrorCode = 2200;
                mErrorMessage = AccountErrors.getMessage(mContext, mErrorCode);
            }
        }

        return response;
    }

    /*
     * Build HTTP multipart post request with the image in a form field.
     * Prepare the bitmap for upload and execute http request.
     */
    private String buildAndPostHttpRequest(final byte[] imageData) throws IOException {
        // multipart body for image upload.
        final MultipartBody requestBody =
                new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(IMAGE_POST_BODY, getCropSpecification(mBitmap.getWidth(), mBitmap.getHeight()))
                .addFormDataPart(
                        IMAGE_FILE,
                        getFileName(),
                        RequestBody.create(MediaType.parse(getImageType()), imageData))
                .build();

        final String requestUrl = buildRequestUrl();
        // Cookies are chosen for the request URI, so the URL is built before the header.
        final String cookies = mAccount.buildCookiesHeader(Uri.parse(requestUrl));

        final Request request = new Request.Builder().
                header("Cookie", cookies).
                url(buildRequestUrl()).
                post(requestBody).
                build();
        return AccountNetworkAPI.getResponseBody(mNetworkApi.executeRequest(request));
    }

    @Override
    protected void onPostExecute(final UploadProfileImageResponse response) {
        // Success needs both a parsed response and a non-empty image URL. A parsed response
        // without a URL falls through to onFailure with whatever error fields are set, possibly 0
        // and null.
        if (response != null) {
            String imageUrl = response.getImageUrl();

            if (!Util.isEmpty(imageUrl)) {
                if (mListener != null) {
                    mListener.onSuccess(imageUrl);
                }
                return;
            }
        }

        if (mListener != null) {
            mListener.onFailure(mErrorCode, mErrorMessage);
        }
    }
}
