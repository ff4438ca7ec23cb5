package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.yahoo.mobile.client.share.util.Util;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * A class that takes an URL string to load image and provides callbacks
 * for image load complete using listener.
 *
 */
public class ImageLoader
{
    private static String TAG = ImageLoader.class.getSimpleName();

    private OkHttpClient mClient;

    /**
     * Constructs ImageLoader for loading images.
     *
     * @param context Android 'Context' to use.
     */
    ImageLoader(Context context)
    {
        mClient = getHttpClient(context);
    }

    /**
     * @param client Overriding HttpClient
     */
    void setClient(OkHttpClient client){
        mClient = client;
    }

    /**
     * Load the image using given AccountHttpClient.
     *
     * @param url String address of the image
     * @param loaderListener callback for load completion
     */
    public void loadImage(final String url, final IAccountImageLoaderListener loaderListener)
    {
        // Empty or unparsable URLs return without ever calling the listener. Callers waiting on
        // complete() get no callback in this case.
        if (Util.isEmpty(url) || HttpUrl.parse(url) == null)
        {
            return;
        }

        Request.Builder requestBuilder = new Request.Builder()
                .url(url);

        Request req = requestBuilder.build();

        // The request runs off the calling thread. Every branch below ends in postOnMainThread, so
        // the listener runs on the main thread.
        mClient.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postOnMainThread(null, loaderListener);
                Log.e(TAG, "Image load failed");
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response == null) {
                    postOnMainThread(null, loaderListener);
                    Log.e(TAG, "Failed to get network response");
                    return;
                }

                if (response.isSuccessful()) {
                    try {
                        // decodeStream returns null for data it cannot decode. A non-image body
                        // therefore reaches the listener as null, the same as a failure.
                        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        postOnMainThread(bitmap, loaderListener);
                    } catch (Exception e) {
                        postOnMainThread(null, loaderListener);
                        Log.e(TAG, e.getMessage());
                    } finally {
                        // The body is closed whether decoding returned or threw.
                        response.body().close();
                    }
                }
                else{
                    // A non-successful response still carries a body that has to be closed.
                    response.body().close();
                    postOnMainThread(null, loaderListener);
                    Log.e(TAG, "Image load failed");
                }
            }
        });
    }
    
    /**
     * Helper method to execute on  main thread.
     * @param b {@link Bitmap} object
     * @param loaderListener {@link IAccountImageLoaderListener} listener
     */
    protected void postOnMainThread(final Bitmap b, final IAccountImageLoaderListener loaderListener){
        // A Handler bound to the main looper can be posted to from any thread, including the HTTP
        // callback thread.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable(){
            @Override
            public void run() {
                loaderListener.complete(b);
            }
        });
    }

    /**
     * Asynchronously retrieves a bitmap given an URL string and assigns the bitmap
     * to the provided {@link ImageView}.
     *
     * @param url String address of the image
     * @param imageView android {@link ImageView}
     */
    public void loadImageIntoView(final String url, final ImageView imageView){
        // Fails on the caller's thread rather than later, inside the main-thread callback.
        if(imageView == null) {
            throw new NullPointerException("ImageView should not be null");
        }
        loadImage(url, new IAccountImageLoaderListener(){
            @Override
            public void complete(Bitmap bitmap) {
                // A null bitmap leaves the view's current image in place.
                if (bitmap != null){
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Return AccountHttpClient cached for account manager
     *
     * @param context Android 'Context' to use
     * @return {@link OkHttpClient}
     */
    protected OkHttpClient getHttpClient(Context context) {
        // Shares the client held by AccountManager. The cast requires getInstance to return an
        // AccountManager.
        return ((AccountManager) AccountManager.getInstance(context)).getAccountHttpClient();
    }
}
