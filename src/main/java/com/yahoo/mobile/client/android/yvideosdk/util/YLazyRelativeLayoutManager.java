package com.yahoo.mobile.client.android.yvideosdk.util;

import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Lays out the chrome controls of a RelativeLayout that are made only when first shown. Each
 * control has its rules (view id -> verb -> value); a rule anchored to another control is applied
 * only while that control is in the layout, so the controls pack together when some are hidden.
 */
public class YLazyRelativeLayoutManager {

    /**
     * Resolves rule ids to the current control views and tells which of them are in the layout.
     */
    public interface YLazyRelativeLayoutAdapter {
        View mapIdToView(int id);

        boolean isViewInLayout(View v);
    }

    private final SparseArray<SparseArray<Integer>> rules;

    public YLazyRelativeLayoutManager(SparseArray<SparseArray<Integer>> rules) {
        this.rules = rules;
    }

    public void onViewAdded(View view, YLazyRelativeLayoutAdapter adapter) {
        applyRules(adapter);
    }

    public void onViewRemoved(View view, YLazyRelativeLayoutAdapter adapter) {
        applyRules(adapter);
    }

    /**
     * Re-applies every control's rules, since a control appearing or going changes the anchors of
     * the others.
     */
    private void applyRules(YLazyRelativeLayoutAdapter adapter) {
        for (int i = 0; i < rules.size(); i++) {
            View view = adapter.mapIdToView(rules.keyAt(i));
            if (view == null || !(view.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
                continue;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            int[] current = params.getRules();
            for (int verb = 0; verb < current.length; verb++) {
                params.removeRule(verb);
            }
            SparseArray<Integer> viewRules = rules.valueAt(i);
            for (int j = 0; j < viewRules.size(); j++) {
                int verb = viewRules.keyAt(j);
                int value = viewRules.valueAt(j);
                if (isAnchorVerb(verb)) {
                    View anchor = adapter.mapIdToView(value);
                    if (anchor != null && adapter.isViewInLayout(anchor)) {
                        params.addRule(verb, value);
                    }
                } else {
                    params.addRule(verb, value != 0 ? RelativeLayout.TRUE : 0);
                }
            }
            view.setLayoutParams(params);
        }
    }

    private static boolean isAnchorVerb(int verb) {
        return verb <= RelativeLayout.ALIGN_BOTTOM
                || (verb >= RelativeLayout.START_OF && verb <= RelativeLayout.ALIGN_END);
    }
}
