/*
 * Interface with no methods, used only as the type of cookie stores.
 */
package com.yahoo.android.yconfig.fetch.cookie;

public interface CookieStore2 {
}
