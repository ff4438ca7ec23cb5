/*
 * Turns each expand or collapse event of the search menu item into a Boolean saying whether its
 * action view is now expanded; the fragment then drops repeats with distinctUntilChanged.
 */
package com.yahoo.pineapple.app.chat.fragment;

import io.reactivex.functions.Function;

final class MenuExpandedMapper implements Function {
    private static final MenuExpandedMapper INSTANCE = new MenuExpandedMapper();

    private MenuExpandedMapper() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override public Object apply(Object object) throws Exception {
        com.jakewharton.rxbinding2.view.MenuItemActionViewEvent event = (com.jakewharton.rxbinding2.view.MenuItemActionViewEvent) object;
        return event.menuItem().isActionViewExpanded();
    }
}
