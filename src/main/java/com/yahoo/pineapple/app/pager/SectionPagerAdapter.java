/*
 * Pager adapter that builds one UserWidgetFragment per room participant and passes every page the
 * same showAll flag, fixed at construction; setItems replaces the list and tells the pager to
 * refresh.
 */
package com.yahoo.pineapple.app.pager;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.app.friends.widget.UserWidgetFragment;
import com.yahoo.pineapple.app.home.model.RoomParticipant;

import java.util.ArrayList;

public class SectionPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<RoomParticipant> items = new ArrayList<>();
    private final boolean showAll;

    public SectionPagerAdapter(FragmentManager fm, boolean showAll) {
        super(fm);
        this.showAll = showAll;
    }

    /**
     * Clearing before adding keeps only the new entries; an empty list gives zero pages, and
     * duplicates become separate pages.
     */
    public void setItems(ImmutableList<RoomParticipant> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a position that has no stored fragment yet.
        return UserWidgetFragment.newInstance(items.get(position), showAll);
    }

}
