/*
 * A Retrofit interface with one GET that sends the keyword as the q query parameter and emits the
 * whole response body as a single String.
 */
package com.yahoo.pineapple.app.search;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Api service for video search suggestions.
 */
public interface GoogleSearchSuggestionsApiService {

  @GET("search?client=youtube&ds=yt&client=firefox")
  io.reactivex.Single<String> searchSuggestionsByKeyword(@Query("q") String keyword);
}
