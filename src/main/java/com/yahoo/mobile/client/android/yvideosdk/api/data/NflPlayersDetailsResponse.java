package com.yahoo.mobile.client.android.yvideosdk.api.data;

/**
 * The "nflplayers" part of a video's details. Nothing reads its fields, so none are mapped.
 */
public class NflPlayersDetailsResponse {
}
