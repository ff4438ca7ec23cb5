/*
 * Declares no members of its own and only extends ViewTyped.
 */
package com.yahoo.pineapple.app.home.content;

import com.yahoo.pineapple.util.h.ViewTyped;

public interface ContentListener extends ViewTyped {
}
