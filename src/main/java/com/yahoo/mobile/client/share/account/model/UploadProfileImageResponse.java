package com.yahoo.mobile.client.share.account.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for storing the relevant info which we parsed from returned imageupload JSON object
 */
public class UploadProfileImageResponse {

    private static final String IMAGE_UPLOAD = "imageupload";
    private static final String IMAGE_URL = "imageUrl";
    private static final String SIZE = "size";

    private static final String SEPARATOR = ".";
    private static final int PREFERRED_SIZE = 192;
    private static final char X = 'x';

    private String mImageUrl = "";
    private int mDefaultSize;

    public UploadProfileImageResponse(String result) throws JSONException {
        // Requires imageupload.imageUrl and a size of the form "WIDTHxHEIGHT", such as "150x150".
        JSONObject jResult = new JSONObject(result).getJSONObject(IMAGE_UPLOAD);
        mImageUrl = jResult.getString(IMAGE_URL);
        mDefaultSize = extractDefaultSize(jResult.getString(SIZE));
    }

    /**
     * Extract the side length of the profile image
     * @param rawSize  - the raw "size" field from the JSON
     * @return - the dimension of a square profile photo
     * @throws JSONException - upon unexpected format
     */
    private int extractDefaultSize(String rawSize) throws JSONException {
        // Simple logic to extract the side length of the profile image
        int xIndex = rawSize.indexOf(X);
        // A size without 'x' becomes a JSONException. A non-numeric prefix instead throws
        // NumberFormatException from Integer.valueOf.
        if (xIndex < 0) {
            throw new JSONException("Unexpected format for size field");
        }
        return Integer.valueOf(rawSize.substring(0, xIndex));
    }

    public String getImageUrl() {
        final String defSizeSuffix = String.valueOf(mDefaultSize) + SEPARATOR;
        // Example: size 150 and ".../150.jpg" give ".../192.jpg". Only the first "150." is
        // replaced, and a match at index 0 is ignored.
        final int defSizeIndex = mImageUrl.indexOf(defSizeSuffix);
        if (PREFERRED_SIZE != mDefaultSize && defSizeIndex > 0) {
            StringBuilder sb = new StringBuilder(
                    mImageUrl.substring(0, defSizeIndex));
            sb.append(String.valueOf(PREFERRED_SIZE));
            sb.append(".");
            sb.append(mImageUrl.substring(defSizeIndex + defSizeSuffix.length()));
            return sb.toString();
        }
        // Unchanged when the size is already 192 or the size text is not found.
        return mImageUrl;
    }
}
