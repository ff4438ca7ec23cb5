package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.app.Activity;

import com.yahoo.mobile.client.android.yvideosdk.YVideoScreenOnManager;

/**
 * A listener interface which reports events from a {@link com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation}.
 */
public interface PresentationListener {
    /**
     * Triggered when this Presentation starts a transition from another Presentation. The main video content is removed
     * from its current container in a format-dependent way (tearing off the window, moving to a ViewGroup in a
     * Fragment or Activity, etc. The video will be detached from that container. The content will not be available
     * until onTransitionedTo is triggered.
     *
     * @param newPresentation - the new Presentation.
     * @param oldPresentation - the old Presentation.
     */
    public void onTransitioningTo(VideoPresentation newPresentation, VideoPresentation oldPresentation);

    /**
     * Triggered when this Presentation completes a transition from another Presentation. The main video content is
     * here.
     *
     * @param newPresentation - the new Presentation.
     * @param oldPresentation - the old Presentation.
     */
    public void onTransitionedTo(VideoPresentation newPresentation, VideoPresentation oldPresentation);

    /**
     * Called when this Presentation starts a transition to another Presentation. They main video content is removed from
     * its current container in a format-dependent way (tearing off the window, moving to a ViewGroup in a Fragment or
     * Activity, etc.). The video may be destroyed at any point between onTransitioningFrom and onTransitionFrom,
     * if the new Presentation does not take use the same instance of VideoPlayer.
     *
     * @param newPresentation - the new Presentation.
     * @param oldPresentation - the old Presentation.
     */
    public void onTransitioningFrom(VideoPresentation newPresentation, VideoPresentation oldPresentation);

    /**
     * Called when this Presentation completes a transition to another Presentation. They main video content is
     * removed.
     *
     * @param newPresentation - the new Presentation.
     * @param oldPresentation - the old Presentation.
     */
    public void onTransitionedFrom(VideoPresentation newPresentation, VideoPresentation oldPresentation);

    /**
     * Called when this Presentation starts a push transition to another Presentation. They main video content is
     * removed from its current container in a format-dependent way (tearing off the window, moving to a ViewGroup in
     * a Fragment or Activity, etc.). The video ViewGroup should be fully available at the end of this transition.
     *
     * @param newPresentation - the new Presentation.
     * @param oldPresentation - the old Presentation.
     */
    public void onPushing(VideoPresentation newPresentation, VideoPresentation oldPresentation);

    /**
     * Called when this Presentation completes a push transition to another Presentation. They main video content is
     * now in new the ViewGroup.
     *
     * @param newPresentation - the new Presentation.
     * @param oldPresentation - the old Presentation.
     */
    public void onPushed(VideoPresentation newPresentation, VideoPresentation oldPresentation);

    /**
     * Called when this Presentation starts a pop transition. They main video content is removed from its current
     * container in a format-dependent way (tearing off the window, moving to a ViewGroup in a Fragment or Activity,
     * etc.). The video ViewGroup should be fully available at the end of this transition.
     *
     * @param newPresentation - the new Presentation.
     * @param oldPresentation - the old Presentation.
     */
    public void onPopping(VideoPresentation newPresentation, VideoPresentation oldPresentation);

    /**
     * Called when this Presentation completes a pop transition. They main video content removed.
     *
     * @param newPresentation - the new Presentation.
     * @param oldPresentation - the old Presentation.
     */
    public void onPopped(VideoPresentation newPresentation, VideoPresentation oldPresentation);

    /**
     * Called when this Presentation starts a pop, where it is the third Presentation.
     *
     * @param newPresentation - the new Presentation.
     * @param oldPresentation - the old Presentation.
     */
    public void onPoppedTo(VideoPresentation newPresentation, VideoPresentation oldPresentation);

    /**
     * This takes the same (new, old) argument order as the other transition callbacks. Base
     * forwards it unchanged.
     */
    public void onPushingFrom(VideoPresentation newPresentation, VideoPresentation oldPresentation);

    /**
     * Called when content state of a Presentation is changed.
     *
     * @param presentation the reference to the Presentation this listener was bound to.
     * @param contentState the new content state of this Presentation.
     * @param prevState    the previous content state of this Presentation.
     */
    public void onContentStateChanged(VideoPresentation presentation, int contentState, int prevState);

    /**
     * A default implementation that just proxies to the next {@link PresentationListener} in the chain.
     */
    static class Base implements PresentationListener {
        /**
         * Next listener in the chain. When it is null, each callback does only the subclass's own
         * work. The field is package-private, so subclasses in this package read it directly.
         */
        PresentationListener proxyTo;

        /**
         * This replaces the previous target rather than adding one, so only one downstream
         * listener is kept. Longer chains need each link to proxy to the next one. Passing null
         * ends the chain.
         */
        public void setProxyTo(PresentationListener proxyTo) {
            this.proxyTo = proxyTo;
        }

        @Override
        public void onTransitioningTo(VideoPresentation newPresentation, VideoPresentation oldPresentation) {
            // Each callback checks for null, so a Base works with no downstream listener set.
            if (proxyTo != null) {
                proxyTo.onTransitioningTo(newPresentation, oldPresentation);
            }
        }

        @Override
        public void onTransitionedTo(VideoPresentation newPresentation, VideoPresentation oldPresentation) {
            if (proxyTo != null) {
                proxyTo.onTransitionedTo(newPresentation, oldPresentation);
            }
        }

        @Override
        public void onTransitioningFrom(VideoPresentation newPresentation, VideoPresentation oldPresentation) {
            if (proxyTo != null) {
                proxyTo.onTransitioningFrom(newPresentation, oldPresentation);
            }
        }

        @Override
        public void onTransitionedFrom(VideoPresentation newPresentation, VideoPresentation oldPresentation) {
            if (proxyTo != null) {
                proxyTo.onTransitionedFrom(newPresentation, oldPresentation);
            }
        }

        @Override
        public void onPushing(VideoPresentation newPresentation, VideoPresentation oldPresentation) {
            if (proxyTo != null) {
                proxyTo.onPushing(newPresentation, oldPresentation);
            }
        }

        @Override
        public void onPushed(VideoPresentation newPresentation, VideoPresentation oldPresentation) {
            if (proxyTo != null) {
                proxyTo.onPushed(newPresentation, oldPresentation);
            }
        }

        @Override
        public void onPopping(VideoPresentation newPresentation, VideoPresentation oldPresentation) {
            if (proxyTo != null) {
                proxyTo.onPopping(newPresentation, oldPresentation);
            }
        }

        @Override
        public void onPopped(VideoPresentation newPresentation, VideoPresentation oldPresentation) {
            if (proxyTo != null) {
                proxyTo.onPopped(newPresentation, oldPresentation);
            }
        }

        @Override
        public void onPoppedTo(VideoPresentation newPresentation, VideoPresentation oldPresentation) {
            if (proxyTo != null) {
                proxyTo.onPoppedTo(newPresentation, oldPresentation);
            }
        }

        @Override
        public void onPushingFrom(VideoPresentation newPresentation, VideoPresentation oldPresentation) {
            if (proxyTo != null) {
                proxyTo.onPushingFrom(newPresentation, oldPresentation);
            }
        }

        @Override
        public void onContentStateChanged(VideoPresentation presentation, int contentState, int prevState) {
            if (proxyTo != null) {
                proxyTo.onContentStateChanged(presentation, contentState, prevState);
            }
        }
    }

    /**
     * Keeps the anchor Activity's screen on while the presentation is presenting with content
     * state 1. Every event is still forwarded down the chain first.
     */
    static class ActivityBase extends Base {
        Activity mActivity;
        /**
         * The last value sent to YVideoScreenOnManager. It starts false, so the manager is only
         * called once the screen needs keeping on.
         */
        boolean mToggledOn;

        public ActivityBase(Activity anchor) {
            mActivity = anchor;
            mToggledOn = false;
        }

        /**
         * The manager is called only when the value changes, so repeated events with the same
         * state do nothing. Example: content state 1 while presenting turns it on once, and a
         * later change away from 1 turns it off once. The presentation must not be null.
         */
        private void updateKeepScreenOn(VideoPresentation presentation) {
            boolean toggleOn = presentation.getContentState() == 1
                    && presentation.isPresenting();
            if (mToggledOn != toggleOn) {
                mToggledOn = toggleOn;
                YVideoScreenOnManager.getInstance().toggleKeepScreenOn(mActivity, mToggledOn);
            }

        }

        @Override
        public void onContentStateChanged(VideoPresentation presentation, int contentState, int previousState) {
            // The event is forwarded before the screen-on update, so downstream listeners see it
            // first.
            super.onContentStateChanged(presentation, contentState, previousState);
            updateKeepScreenOn(presentation);
        }

        @Override
        public void onTransitionedTo(VideoPresentation newPresentation, VideoPresentation oldPresentation) {
            super.onTransitionedTo(newPresentation, oldPresentation);
            // The check uses the presentation that now holds the content.
            updateKeepScreenOn(newPresentation);
        }

        @Override
        public void onTransitionedFrom(VideoPresentation newPresentation, VideoPresentation oldPresentation) {
            super.onTransitionedFrom(newPresentation, oldPresentation);
            // This also checks newPresentation, even though the listener getting this event
            // belongs to the presentation being left.
            updateKeepScreenOn(newPresentation);
        }
    }
}
