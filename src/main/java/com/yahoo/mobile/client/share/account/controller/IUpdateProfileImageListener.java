/*
 * Reports a profile image update, passing the image URL either way.
 */
package com.yahoo.mobile.client.share.account.controller;

public interface IUpdateProfileImageListener {
    void onSuccess(String imageUrl);
    void onFailure(int errorCode, String imageUrl);
}
