/*
 * Marker interface for profile list items; it only extends ViewTyped.
 */
package com.yahoo.pineapple.app.profile.contract;

import com.yahoo.pineapple.util.h.ViewTyped;

public interface ItemViewContract extends ViewTyped {

}
