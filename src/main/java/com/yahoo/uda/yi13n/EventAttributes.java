package com.yahoo.uda.yi13n;

import java.util.List;
import java.util.Map;

/**
 * The link views of a page view or event: one map of string pairs per link.
 */
public class EventAttributes {
    final List<Map<String, String>> linkViews;

    public EventAttributes(List<Map<String, String>> linkViews) {
        this.linkViews = linkViews;
    }
}
