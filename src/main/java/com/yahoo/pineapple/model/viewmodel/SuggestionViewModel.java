/*
 * A search suggestion row that runs a query through the supplied callback when clicked. Unlike the
 * other models here, it has no view type.
 */
package com.yahoo.pineapple.model.viewmodel;

import android.view.View;
import android.widget.TextView;

import com.yahoo.pineapple.util.h.ClickableItem;

public class SuggestionViewModel implements ClickableItem {

    public interface SuggestionModelActions {
        void searchSuggestionQuery(String title);
    }

    private final SuggestionModelActions suggestionModelActions;
    private final String title;

    public SuggestionViewModel(SuggestionModelActions suggestionModelActions, String title) {
        this.suggestionModelActions = suggestionModelActions;
        this.title = title;
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public void onClick(View view) {
        // The query comes from the clicked view's text rather than the stored title. The view must
        // be a TextView, or the cast throws ClassCastException.
        String query = ((TextView)view).getText().toString();
        suggestionModelActions.searchSuggestionQuery(query);
    }
}
