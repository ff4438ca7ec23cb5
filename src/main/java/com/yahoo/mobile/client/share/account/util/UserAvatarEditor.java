package com.yahoo.mobile.client.share.account.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/*
 * Utility class to facilitate editing user avatar.
 */
public class UserAvatarEditor {

    static final String TAG = "UserAvatarEditor";

    /**
     * Max byte length of an image before it gets resized.
     */
    protected static final int MAX_STREAM_LENGTH = 3000000;

    protected static final int MAX_SIZE = 383;
    protected static final int MIN_SIZE = 16;
    protected static final int DESIRED_SIZE = 192;

    private static final String MIME_TYPE_IMAGE = "image/*";
    private static final String PROVIDER = ".account.file.provider";

    /**
     * The host activity forwards its results here, so these codes must not collide with its own
     * request codes.
     */
    public static final int ACTIVITY_REQUEST_CODE_IMAGE_PICKER = 923;
    public static final int ACTIVITY_REQUEST_CODE_CAMERA_IMAGE = 924;
    public static final int ACTIVITY_REQUEST_CODE_EDIT_IMAGE = 925;
    static final int ACTIVITY_REQUEST_CODE_CAMERA_PERMISSION = 926;

    /**
     * Side length of the square bitmap made by cropImage, read from a resource.
     */
    int mImageSize;

    private String mFileProviderAuthority;
    protected Uri mTakePictureUri;
    private Uri mCropPictureUri;
    protected File mTakePictureFile;
    protected File mCropPictureFile;

    private final File mCacheDirectory;
    private final Activity mActivity;
    Listener mListener;

    /**
     * Callback interface used to receive updates for the various steps
     * in updating the user avatar.
     */
    public static interface Listener {
        /**
         * Indicates that the avatar image update proces has started.
         */
        public void onProfileImageUpdateStarted();

        /**
         * Indicates the new image of type {@link Bitmap} which will be used as
         * the user's avatar.
         * @param imageBitmap
         */
        public void onProfileImageUpdateSuccess(Bitmap imageBitmap);

        /**
         * Indicates that the avatar image update process has failed.
         */
        public void onProfileImageUpdateFailure();

        /**
         * Indicate that the avatar image update process has been cancelled.
         */
        public void onProfileImageUpdateCancelled();
    }

    public UserAvatarEditor(Activity activity) {
        mActivity = activity;
        mFileProviderAuthority = mActivity.getApplicationContext().getPackageName() + PROVIDER;

        mCacheDirectory = activity.getExternalCacheDir();
        mImageSize = mActivity.getResources()
                .getInteger(R.integer.account_user_avatar_editor_max_size);
    }

    /**
     * The result callback to be called from hosting activity.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, including a cancelled crop, ends the flow: the listener is told and
        // temporary files are deleted.
        if (resultCode != Activity.RESULT_OK) {
            if (mListener != null) {
                mListener.onProfileImageUpdateCancelled();
            }
            cleanUp();
        } else {
            Uri uri = null;

            if (data != null) {
                if (data.getData() != null) {
                    uri = data.getData();
                } else if (!Util.isEmpty(data.getAction())) {
                    // Some senders return the image Uri in the action string rather than in
                    // getData.
                    uri = Uri.parse(data.getAction());
                }
            }

            // Check crop picture Uri in case of crop output written to the supplied Uri
            if (Util.isEmpty(uri) && requestCode == ACTIVITY_REQUEST_CODE_EDIT_IMAGE
                    && !Util.isEmpty(mCropPictureUri)) {
                uri = mCropPictureUri;
            }

            // Check take picture Uri in case of Camera
            if (Util.isEmpty(uri) && !Util.isEmpty(mTakePictureUri)) {
                uri = mTakePictureUri;
            }

            // Only a toast is shown on this path; the listener gets no callback.
            if (Util.isEmpty(uri)) {
                // Unable to retrieve URI
                Toast.makeText(mActivity, mActivity.getApplicationContext().getString(R.string.account_change_user_avatar_error),
                        Toast.LENGTH_LONG).show();
            } else {
                switch (requestCode) {
                case ACTIVITY_REQUEST_CODE_CAMERA_IMAGE:
                case ACTIVITY_REQUEST_CODE_IMAGE_PICKER:
                    startImageEditorActivity(uri);
                    break;

                case ACTIVITY_REQUEST_CODE_EDIT_IMAGE:
                    onPhotoCropped(uri, true);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Shows a dialog to choose between camera and gallery.
     * @param listener Listener interface.
     */
    public void showImageChooserDialog(Listener listener) {
        mListener = listener;

        List<String> options = new ArrayList<String>();
        options.add(mActivity.getString(R.string.account_user_avatar_editor_open_camera));
        options.add(mActivity.getString(R.string.account_user_avatar_editor_open_gallery));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                mActivity, R.layout.account_user_avatar_editor_chooser_item, options);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(null)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mListener.onProfileImageUpdateCancelled();
                    }
                })
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the camera entry, matching the order in which options were
                        // added.
                        if (which == 0) {
                            checkPermissionAndStartCamera();
                        } else {
                            // open gallery
                            startImagePickerActivity();
                        }
                    }
                });
        builder.create().show();
    }

    void checkPermissionAndStartCamera() {
        // checking permission to access camera if the device runs on marshmallow and above
        if (isMarshmallowAndAbove()
                && UIUtils.hasPermissionInManifest(mActivity, Manifest.permission.CAMERA)) {
            if (isCameraPermissionGranted() == PermissionChecker.PERMISSION_DENIED) {
                requestCameraPermission();
            } else {
                startCameraActivity();
            }
        } else {
            startCameraActivity();
        }
    }

    void requestCameraPermission(){
        ActivityCompat.requestPermissions(
                mActivity,
                new String[] { Manifest.permission.CAMERA },
                ACTIVITY_REQUEST_CODE_CAMERA_PERMISSION);
    }

    int isCameraPermissionGranted(){
        return ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.CAMERA);
    }

    boolean isMarshmallowAndAbove() {
        // Greater than LOLLIPOP_MR1 means API 23 and above.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Processing for onRequestPermissionsResult
     *
     * @param requestCode
     * @param grantResults
     */
    public void onRequestPermissionResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case ACTIVITY_REQUEST_CODE_CAMERA_PERMISSION:
                // PackageManager.PERMISSION_GRANTED
                if (grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
                    startCameraActivity();
                } else {
                    Toast.makeText(mActivity,
                            mActivity.getString(R.string.yahoo_account_camera_permission_denied),
                            Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    /**
     * Starts camera activity.
     */
    void startCameraActivity() {
        // The timestamp gives each capture a new file name; cleanUp deletes only the file
        // currently referenced.
        mTakePictureFile = new File(mCacheDirectory, "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        mTakePictureUri = getUriForFile(mTakePictureFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        appendOutputExtra(intent, mTakePictureUri);

        if (canResolveActivity(intent)) {
            mActivity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CAMERA_IMAGE);
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.yahoo_account_camera_unavailable),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts image picker activity.
     */
    void startImagePickerActivity() {

        Intent intent;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }

        intent.setType(MIME_TYPE_IMAGE);

        appendOutputExtra(intent, mTakePictureUri);
        mActivity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_IMAGE_PICKER);
    }

    /**
     * Starts image editor activity.
     * @param uri = image uri.
     */
    void startImageEditorActivity(Uri uri) {
        // Started is reported before the crop step, so the host hears of the update before any
        // success or failure.
        if (mListener != null) {
            mListener.onProfileImageUpdateStarted();
        }

        mCropPictureFile = new File(mCacheDirectory, "tmp_crop_avatar_"
                + String.valueOf(System.currentTimeMillis()) + ".jpg");
        mCropPictureUri = getUriForFile(mCropPictureFile);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, MIME_TYPE_IMAGE);

        appendOutputExtra(intent, mCropPictureUri);
        appendCropExtras(intent);

        if (canResolveActivity(intent)) {
            // start the crop/edit activity
            mActivity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_EDIT_IMAGE);
        } else {
            // With no crop activity installed, the uncropped image goes straight to decoding with
            // cropped=false, so it is squared in-app.
            onPhotoCropped(uri, false);
        }
    }

    /**
     * Checks whether device can resolve the activity intent.
     *
     * @param intent
     * @return
     */
    boolean canResolveActivity(Intent intent) {
        return intent.resolveActivity(mActivity.getPackageManager()) != null;
    }

    /**
     * Updates the user avatar after it has been cropped.
     *  @param uri URI to use as user avatar.
     * @param cropped
     */
    void onPhotoCropped(final Uri uri, final boolean cropped) {
        // Decoding runs off the main thread; onPostExecute delivers the result to the listener on
        // the main thread.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // A true flag means the crop activity already produced a square image, so it is
                // only decoded. A false flag means no crop activity ran, so the image is
                // centre-cropped here.
                return cropped ? getBitmap(uri) : getCroppedBitmap(uri);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                updateProfileImage(result);
            }

            @Override
            protected void onCancelled() {
                // A cancelled task deletes temporary files and clears the listener without any
                // callback.
                cleanUp();
                super.onCancelled();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Update the new profile image created for the user.
     *
     * @param profileImageBitmap
     */
    void updateProfileImage(Bitmap profileImageBitmap) {
        if (mListener != null) {
            if (profileImageBitmap != null) {
                mListener.onProfileImageUpdateSuccess(profileImageBitmap);
            } else {
                mListener.onProfileImageUpdateFailure();
            }
        }
        // Runs after the callback, so the temporary files stay readable during it. Clearing the
        // listener turns later callbacks into no-ops until showImageChooserDialog sets a new one.
        cleanUp();

    }

    /**
     * Generates the {@link Bitmap} from the uri.
     * @param targetUri = Uri of the image
     * @return Returns the decoded {@link Bitmap}
     */
    Bitmap getBitmap(Uri targetUri) {
        Bitmap result = null;
        InputStream is = null;
        try {
            is = mActivity.getContentResolver().openInputStream(targetUri);

            if (is != null) {
                result = getBitmap(is);
            }
        } catch (FileNotFoundException | NullPointerException fnfe) {
            Log.w(TAG, "Cannot find image file", fnfe);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    Log.w(TAG, "Cannot close image stream", ioe);
                }
            }
        }

        return result;
    }

    /**
     * Decodes the image and crops it to a centered square of the avatar size.
     *
     * @param targetUri targetUri to the local image to be used as user avatar
     * @return {@link Bitmap} the new user avatar. null if the edit process failed.
     */
    private Bitmap getCroppedBitmap(Uri targetUri) {
        return cropImage(getBitmap(targetUri));
    }

    /**
     * Crops the image to a centered square and resize it to favorite size
     *
     * @param fullImage = full sized image
     * @return Returns cropped {@link Bitmap}
     */
    Bitmap cropImage(Bitmap fullImage) {
        // The output is always mImageSize square, whatever the source aspect ratio.
        Bitmap cropped = Bitmap.createBitmap(mImageSize, mImageSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);

        if(fullImage != null) {
            int smallerDimension = Math.min(fullImage.getWidth(), fullImage.getHeight());
            // Takes the centred square of the shorter side. For example, 400x300 gives offsets 50
            // and 0 and source rect (50,0,350,300), which is drawn scaled into mImageSize x
            // mImageSize.
            int xOffset = (fullImage.getWidth() - smallerDimension) / 2;
            int yOffset = (fullImage.getHeight() - smallerDimension) / 2;
            canvas.drawBitmap(fullImage, new Rect(xOffset, yOffset, xOffset + smallerDimension, yOffset + smallerDimension),
                    new Rect(0, 0, mImageSize, mImageSize), new Paint());
        } else {
            // A failed decode yields null, which updateProfileImage reports as
            // onProfileImageUpdateFailure.
            cropped = null;
        }

        return cropped;
    }

    /**
     * Removes temporary photo files and clears the listener.
     */
    public void cleanUp() {
        if (mTakePictureFile != null && mTakePictureFile.exists()) {
            mTakePictureFile.delete();
        }

        if (mCropPictureFile != null && mCropPictureFile.exists()) {
            mCropPictureFile.delete();
        }

        mListener = null;
    }

    /**
     * Sets the output Uri and grants read/write access to it.
     */
    void appendOutputExtra(Intent intent, Uri mTakePictureUri) {
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePictureUri);
        // Grant flags apply to the Intent's data and ClipData Uris, not to extras. The output Uri
        // is therefore also put in ClipData so the receiving app may write to it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, mTakePictureUri));
    }

    void appendCropExtras(Intent cropIntent) {
        // These extras are read by the crop activity, if it honours them; "crop" is passed as a
        // string.
        cropIntent.putExtra("crop", "true");

        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("scaleUpIfNeeded", true);

        // Crop aspect.
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
    }

    /**
     * Returns a Uri for the file: a file Uri below API level 24,
     * otherwise a content Uri from the {@link FileProvider}.
     *
     * @param file A file backed by a
     * {@link FileProvider} specified in a {@code <provider>} element.
     * @return Uri that can be used to access the file.
     */
    Uri getUriForFile(File file) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) :
                FileProvider.getUriForFile(mActivity, mFileProviderAuthority, file);
    }

    /**
     * Downsample an URI represented as profile photo that is too big to make
     * a {@link Bitmap} that is as close to {@link #DESIRED_SIZE} as possible.
     *
     * @param inputStream
     * @return
     */
    Bitmap getBitmap(InputStream inputStream) {

        Bitmap bitmap = null;
        ImageStream imageStream = null;
        try {
            imageStream = openImageStream(inputStream);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(imageStream.mInputStream, null, options);

            // The bounds-only decode consumes the stream, so it is rewound before the real decode.
            // This works because openImageStream buffers the whole image into a
            // ByteArrayInputStream, whose reset returns to position 0.
            imageStream.mInputStream.reset();

            if (needsResize(imageStream.mSize, options.outWidth, options.outHeight)) {
                // Only the sample size changes; the decoded bitmap is not scaled to exactly
                // DESIRED_SIZE.
                options.inSampleSize = calculateInSampleSize(options, DESIRED_SIZE, DESIRED_SIZE);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(imageStream.mInputStream, null, options);
            } else {
                // Images within the size and byte limits decode at full resolution.
                bitmap = BitmapFactory.decodeStream(imageStream.mInputStream);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            closeImageStream(imageStream);
        }

        return bitmap;
    }

    /**
     * Calculates the largest inSampleSize value that is a power of 2 and keeps both
     * height and width larger than the requested height and width.
     *
     * @param options Size of input image
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Sampling doubles while both halves still reach the request. For example, a 4000x3000
            // image with 192x192 requested gives halves 2000x1500; the factor goes 1, 2, 4, 8 and
            // stops when 1500/8 = 187 < 192, so it decodes at 500x375, still at least 192 on each
            // side.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Determines if the decode should resize the image to meet size requirements
     */
    boolean needsResize(int length, int width, int height) {
        // Bounds are inclusive: 16..383 on each side and at most MAX_STREAM_LENGTH bytes stay
        // unsampled. Images below MIN_SIZE also take this path, but calculateInSampleSize returns
        // 1 for them, so they decode at full size.
        return length > MAX_STREAM_LENGTH ||
                width < MIN_SIZE || width > MAX_SIZE ||
                height < MIN_SIZE || height > MAX_SIZE;
    }

    /**
     * Encapsulates the size in bytes and an {@code InputStream} of the stream
     */
    static class ImageStream {
        protected InputStream mInputStream;
        protected int mSize;

        protected ImageStream(InputStream inputStream, int size) {
            mInputStream = inputStream;
            mSize = size;
        }
    }

    /**
     * Converts a {@code InputStream} of unknown length into a {@link ImageStream}
     * <p/>
     * Wraps the bytes of the {@code InputStream} into a {@link ByteArrayInputStream}.
     */
    static ImageStream openImageStream(InputStream inputStream) throws IOException {
        // The whole stream is held in memory so its byte length can be measured and the bytes read
        // twice.
        final byte[] imageBytes = getImageBytes(inputStream);

        return new ImageStream(new ByteArrayInputStream(imageBytes), imageBytes.length);
    }

    /**
     * Closes the image stream
     */
    static void closeImageStream(ImageStream imageStream) {
        // Closes only the in-memory copy; the caller closes the source stream.
        if (imageStream != null && imageStream.mInputStream != null) {
            try {
                imageStream.mInputStream.close();
            } catch (IOException ie) {
                // logging not implemented
            }
        }
    }

    /**
     * Utility function to convert the InputStream to a byte array
     */
    private static byte[] getImageBytes(InputStream inputStream) throws IOException {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;

        // Reads until end of stream; a stream that never ends keeps this loop running.
        while ((n = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, n);
        }

        return byteArrayOutputStream.toByteArray();
    }
}
