/*
 * Lets the user pick a profile photo from the camera or the gallery. A dialog offers both, and
 * each choice first requests the matching runtime permission. On a grant, the chosen request code
 * is recorded in the callback and the camera or a gallery chooser is launched from an Activity or
 * a support Fragment. On a denial, a dialog points the user to the app's settings page. For the
 * camera, the output file is created beforehand and handed to onFileSelected at once, so when the
 * result arrives handleActivityResult only calls onCompleted. For the gallery, the returned Uri is
 * resolved to a path before it is passed on.
 */
package com.yahoo.pineapple.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Html;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.audio.RoomSessionManager;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class ProfilePhotoPicker {

    /**
     * Paused in startCameraCapture before the camera activity launches; nothing in this class
     * resumes it.
     */
    private final RoomSessionManager listener;

    public ProfilePhotoPicker(RoomSessionManager listener) {
        this.listener = listener;
    }

    /**
     * True for either of the callback's request codes, so a caller can route onActivityResult
     * here. The defaults are 3 and 4.
     */
    public boolean isRequestCode(PhotoPickerCallback callback, int requestCode) {
        return requestCode == callback.getGalleryRequestCode()
                || requestCode == callback.getCameraRequestCode();
    }

    /**
     * Returns true when the result is OK and the request code is one of the picker's, even if no
     * file could be resolved. Returning false leaves the result to the caller.
     */
    public boolean handleActivityResult(Context context, int requestCode, int resultCode, Intent data, PhotoPickerCallback callback) {
        if (resultCode == Activity.RESULT_OK) {
            // The camera file was already passed to onFileSelected when capture started, so only
            // completion is reported here.
            if (requestCode == callback.getCameraRequestCode()) {
                callback.onCompleted();
                return true;
            } else if (requestCode == callback.getGalleryRequestCode()) {
                File attachFile;
                try {
                    Uri uri = data.getData();
                    String path = FilePathResolver.getFilePath(context, uri);
                    // A null path means neither onFileSelected nor onCompleted is called, but the
                    // method still returns true.
                    if (path != null) {
                        attachFile = new File(path);
                        callback.onFileSelected(attachFile);
                        callback.onCompleted();
                    }
                } catch (URISyntaxException e) {
                    Timber.e(e);
                }
                return true;
            }
        }
        return false;
    }

    public void showPickerDialog(PermissionRequester requester, Activity activity, Object object, PhotoPickerCallback callback, String title) {

        // The order of the items matters: the click handling treats index 0 as the camera and
        // index 1 as the gallery.
        final CharSequence[] items = {
                activity.getString(R.string.take_photo),
                activity.getString(R.string.choose_from_library),
                activity.getString(R.string.cancel)
        };

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle(title);
        // The listener receives the same values that onPickerItemClicked takes, apart from the
        // dialog and the clicked index.
        builder.setItems(items, ListDialogClickListener.create(this, requester, activity, object, callback, items));
        builder.show();
    }

    // Handles a click on an item of the picker dialog
    static void onPickerItemClicked(ProfilePhotoPicker picker, PermissionRequester requester, Activity activity,
                                    Object targetObject, PhotoPickerCallback callback, CharSequence[] items,
                                    DialogInterface dialog, int which) {
        // Index 0 requests the camera permission and index 1 the gallery permission. Any other
        // index dismisses the dialog only when its text equals Cancel.
        if (which == 0) {
            picker.requestCameraPermission(requester, activity, targetObject, callback);
        } else if (which == 1) {
            picker.requestGalleryPermission(requester, activity, targetObject, callback);
        } else if (items[which].equals("Cancel")) {
            dialog.dismiss();
        }
    }


    /**
     * Both open methods skip the dialog, but they still go through the permission request first.
     */
    public void openCamera(PermissionRequester requester, Activity activity, Object targetObject, PhotoPickerCallback callback) {
        requestCameraPermission(requester, activity, targetObject, callback);
    }

    public void openGallery(PermissionRequester requester, Activity activity, Object targetObject, PhotoPickerCallback callback) {
        requestGalleryPermission(requester, activity, targetObject, callback);
    }

    /**
     * Requests READ_EXTERNAL_STORAGE through the requester. The mapped result goes to a consumer
     * built with this picker, the callback, the target and the activity; errors go to ErrorLogger.
     */
    void requestGalleryPermission(final PermissionRequester requester, Activity activity, Object targetObject, PhotoPickerCallback callback) {
        requester.request(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                .map(ResultValueExtractor.getInstance())
                .subscribe(BooleanConsumer.create(this, callback, targetObject, activity), ErrorLogger.getInstance());
    }

    // Opens the gallery once the storage permission is granted, otherwise points the user to the settings
    static void onGalleryPermissionResult(ProfilePhotoPicker picker, PhotoPickerCallback callback, Object targetObject,
                                          Activity activity, Boolean granted) throws Exception {
        // On a grant, the state is set before the launch, so getState tells which flow was started
        // when the result comes back. On a denial, the settings dialog shows the gallery message.
        if (granted) {
            callback.setState(callback.getGalleryRequestCode());
            picker.startGalleryPick(targetObject, callback.getGalleryRequestCode());
        } else {
            picker.showSettingsDialog(activity, R.string.go_to_settings_for_gallery_permission_message);
        }
    }

    /**
     * Same flow as the gallery request, but for the CAMERA permission and with its own mapper and
     * consumers.
     */
    void requestCameraPermission(PermissionRequester requester, final Activity activity, Object targetObject, PhotoPickerCallback callback) {
        requester.request(activity, Manifest.permission.CAMERA)
                .map(ResultValueExtractor2.getInstance())
                .subscribe(PermissionConsumer.create(this, callback, activity, targetObject), ErrorConsumer.getInstance());
    }

    // Starts the camera once the permission is granted, otherwise points the user to the settings
    static void onCameraPermissionResult(ProfilePhotoPicker picker, PhotoPickerCallback callback, Activity activity,
                                         Object targetObject, Boolean granted) throws Exception {
        // The file from startCameraCapture is passed to onFileSelected right away, before the
        // photo is taken. A null file means there was no camera app or no file, and then nothing
        // is reported.
        if (granted) {
            callback.setState(callback.getCameraRequestCode());
            File photoFile = picker.startCameraCapture(activity, targetObject, callback.getCameraRequestCode());
            if (photoFile != null) {
                callback.onFileSelected(photoFile);
            }
        } else {
            picker.showSettingsDialog(activity, R.string.go_to_settings_for_camera_permission_message);
        }
    }

    private void showSettingsDialog(final Activity activity, int messageId) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        // The message resource is parsed as HTML, so it may contain markup.
        builder.setMessage(Html.fromHtml(activity.getString(messageId)));
        builder.setPositiveButton(R.string.go_to_settings, ActivityDialogClickListener.create(this, activity));
        builder.setNegativeButton(R.string.cancel, DialogDismissListener.getInstance());
        builder.show();
    }

    /**
     * Ignores the dialog and the index, and opens this app's settings page.
     */
    static void onGoToSettingsClicked(ProfilePhotoPicker picker, Activity activity, DialogInterface dialog, int which) {
        picker.openAppSettings(activity);
    }

    static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    private void openAppSettings(final Activity activity) {
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package Uri selects this app's own details screen.
        i.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(i);
    }

    /**
     * Returns the file the camera should write to, or null when no app handles the capture intent
     * or the file cannot be created. The file is still returned when target is neither an Activity
     * nor a Fragment, even though nothing is launched.
     */
    public File startCameraCapture(Context context, Object target, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;

        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                photoFile = createImageFile(context);
            } catch (IOException ex) {
                // Error occurred while creating the File
                Timber.e(ex);
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Uses a content Uri from FileProvider when supported and a plain file Uri
                // otherwise. The authority string has to match the provider declared for the app.
                Uri uri = AppUtils.isFileProviderSupported() ?
                        FileProvider.getUriForFile(context, "com.yahoo.pineapple.fileprovider", photoFile)
                        : Uri.fromFile(photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // The session is paused before the type check, so it is paused even when no
                // activity is started.
                listener.pauseRoomSession();
                if (target instanceof Activity) {
                    ((Activity) target).startActivityForResult(intent, requestCode);
                } else if (target instanceof Fragment) {
                    ((Fragment) target).startActivityForResult(intent, requestCode);
                }
            }
        }

        return photoFile;
    }

    /**
     * Opens a chooser over an image pick intent. As with the camera, nothing happens for a target
     * that is neither an Activity nor a support Fragment.
     */
    public void startGalleryPick(Object target, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        intent.setType("image/*");

        if (target instanceof Activity) {
            ((Activity) target).startActivityForResult(Intent.createChooser(intent,
                    "Select File"), requestCode);
        } else if (target instanceof Fragment) {
            ((Fragment) target).startActivityForResult(Intent.createChooser(intent,
                    "Select File"), requestCode);
        }
    }

    /**
     * Names the file JPEG_ followed by a local timestamp in yyyyMMdd_HHmmss form and an
     * underscore. createTempFile then appends a unique number and .jpg.
     */
    private static File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getPhotoDirectory(context);
        // With a null directory, createTempFile falls back to the system temporary directory.
        File photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return photoFile;
    }

    /**
     * Returns profile_image under the app's external pictures directory. It returns null when
     * external storage is not mounted or the pictures directory is unavailable.
     */
    private static File getPhotoDirectory(Context context) {
        File directory = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (directory != null) {
                directory = new File(directory, "profile_image");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
            }
        }
        return directory;
    }

    /**
     * Subclasses supply onCompleted and onFileSelected and may override the request codes. state
     * holds the code of the last flow started.
     */
    public static abstract class PhotoPickerCallback {

        /**
         * Stays 0 until a permission is granted for either flow.
         */
        private int state;

        /**
         * The camera code is 3 and the gallery code 4. Overriding them changes both the launch
         * codes and what isRequestCode and handleActivityResult accept.
         */
        public int getCameraRequestCode() {
            return 3;
        }

        public int getGalleryRequestCode() {
            return 4;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public abstract void onCompleted();

        public abstract void onFileSelected(File file);

    }
}
