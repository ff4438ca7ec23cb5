/*
 * A concrete ListViewModel type for VideoViewModel items, adding nothing beyond its parent class.
 */
package com.yahoo.pineapple.app.search.viewmodel;

import com.yahoo.pineapple.model.viewmodel.VideoViewModel;
import com.yahoo.pineapple.util.adapter.ListViewModel;

public class VideoViewModelList extends ListViewModel<VideoViewModel> {

    public VideoViewModelList() {
    }

}
