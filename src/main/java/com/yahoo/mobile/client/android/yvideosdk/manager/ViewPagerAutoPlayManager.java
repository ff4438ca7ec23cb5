/*
 * Autoplay manager for videos inside a ViewPager. Each managed container is tagged with its page
 * position. Only presentations on the selected page are marked active, and page changes reset a
 * one-shot gate on starting playback. The manager registers as the pager's page-change listener,
 * and onPageSelected feeds setPageSelected.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public class ViewPagerAutoPlayManager extends AutoPlayManager<VideoPresentation> implements ViewPager.OnPageChangeListener {

    /**
     * Defaults to 0, so page 0 counts as selected before any page event arrives.
     */
    private int mPageSelected;
    /**
     * Cleared on each page change and set by the first startPlaying call that gets through.
     */
    private boolean mPlayStartedSinceNewPage;

    public ViewPagerAutoPlayManager(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected VideoPresentation createPresentation(FrameLayout container, String xrefactedMetadata) {
        return new InlineVideoPresentation(getActivity(), container, xrefactedMetadata);
    }

    @Deprecated
    public VideoPresentation startManagingPresentation(FrameLayout container, String uuid, String xrefactedMetadata, int position) {
        InputOptions inputOptions = InputOptions.builder()
                .videoUUid(uuid).posterUrl(xrefactedMetadata).build();
        return startManagingPresentation(container, inputOptions, position);
    }

    public VideoPresentation startManagingPresentation(FrameLayout container, InputOptions inputOptions, int position) {
        VideoPresentation preso = super.startManagingPresentation(container, inputOptions);
        // Stored under a resource-id key that isPresoPageSelected reads back. Containers added
        // without this overload carry no tag and are never treated as selected.
        preso.getContainer().setTag(R.id.autoplay_manager_position_tag_key, position);
        // Called after tagging so any re-evaluation it triggers already sees the position.
        presentationsAreDirty();
        return preso;
    }

    protected boolean isPresoPageSelected(VideoPresentation presentation) {
        boolean result = false;
        Object position = presentation.getContainer().getTag(R.id.autoplay_manager_position_tag_key);
        if(position instanceof Integer) {
            // The Integer is unboxed, so positions are compared by value.
            result = ((Integer) position) == mPageSelected;
        }
        return result;
    }

    @Override
    protected void startPlaying(VideoPresentation presentation) {
        // After a page change, the first start request goes through for any presentation. Later
        // requests only go through for the selected page, until the next page change resets the
        // gate.
        if (!mPlayStartedSinceNewPage || isPresoPageSelected(presentation)) {
            mPlayStartedSinceNewPage = true;
            super.startPlaying(presentation);
        }
    }

    @Override
    protected void updatePresentationActiveState(VideoPresentation presentation, boolean isActive) {
        // Replaces the base behaviour without calling super. A presentation is active only if
        // asked to be active and its page is selected.
        presentation.setIsActive(isActive ? isPresoPageSelected(presentation) : false);
    }

    public void setPageSelected(int position) {
        mPageSelected = position;
        mPlayStartedSinceNewPage = false;
        // Resets the play gate and then flags the presentations, so the new page can begin
        // playback.
        presentationsAreDirty();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing, not relevant
    }

    @Override
    public void onPageSelected(int position) {
        setPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing, not relevant
    }
}
