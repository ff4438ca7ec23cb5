/*
 * Defines the callbacks a presentation sends for zooming, popping out, starting activities, clicks
 * and user messages. Base forwards each one to an optional proxyTo listener and ignores clicks.
 * ContextBase holds an Android Context so it can start activities and show toasts itself.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;

public interface PresentationControlListener {

    void onZoomInRequested();
    void onZoomOutRequested();

    void onPopOutRequested(PopOutManager popOutManager);

    boolean onStartActivity(Intent intent);

    void onClick();

    void onUserMessage(String message);

    class Base implements PresentationControlListener {

        /**
         * Optional; with none set, calls are dropped and onStartActivity returns false.
         */
        PresentationControlListener proxyTo;

        public void setProxyTo(PresentationControlListener proxyTo) {
            this.proxyTo = proxyTo;
        }


        @Override
        public void onZoomInRequested() {
            if (proxyTo != null) proxyTo.onZoomInRequested();
        }

        @Override
        public void onZoomOutRequested() {
            if (proxyTo != null) proxyTo.onZoomOutRequested();
        }

        @Override
        public void onPopOutRequested(PopOutManager popOutManager) {
            if (proxyTo != null) proxyTo.onPopOutRequested(popOutManager);
        }

        @Override
        public boolean onStartActivity(Intent intent) {
            return proxyTo != null && proxyTo.onStartActivity(intent);
        }

        @Override
        public void onClick() {
            // ignore
        }

        @Override
        public void onUserMessage(String message) {
            if (proxyTo != null) proxyTo.onUserMessage(message);
        }
    }

    class ContextBase extends Base {
        private Context mContext;

        public ContextBase(Context context) {
            mContext = context;
        }

        public Context getContext() {
            return mContext;
        }

        public void setContext(Context context) {
            this.mContext = context;
        }

        @Override
        public boolean onStartActivity(Intent intent) {
            // The intent is forwarded to proxyTo first, but the result reflects only whether this
            // context started the activity. With a null context it returns false even if the proxy
            // handled the intent.
            super.onStartActivity(intent);

            boolean did = false;

            if (mContext != null) {
                mContext.startActivity(intent);
                did = true;
            }

            return did;
        }

        @Override
        public void onUserMessage(String message) {
            // Shows a short toast instead of forwarding to proxyTo; with a null context nothing
            // happens.
            if (mContext != null) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
