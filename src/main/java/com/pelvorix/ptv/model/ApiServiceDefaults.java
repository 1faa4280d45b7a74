package com.pelvorix.ptv.model;

import kotlin.coroutines.Continuation;

import retrofit2.Call;

/**
 * Default-argument helpers for ApiService calls; the mask marks which arguments take their default.
 */
public abstract class ApiServiceDefaults {
  /**
   * Bit 2 defaults limit to 10 and bit 4 defaults skip to 0; bit 1 (id) has no default.
   */
  public static Object getAnimeWithDefaults(ApiService $this, int id, int limit, int skip, Continuation $completion, int mask$0, Object obj$0) {
    // A non-null last argument means a super call, which this path rejects.
    if (obj$0 != null) {throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAnime");}
    return $this.getAnime(id, (mask$0 & 2) != 0 ? 10 : limit, (mask$0 & 4) != 0 ? 0 : skip, $completion);
  }

  public static Object getCartoonSeriesWithDefaults(ApiService $this, int id, int limit, int skip, Continuation $completion, int mask$0, Object obj$0) {
    if (obj$0 != null) {throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCartoonSeries");}
    return $this.getCartoonSeries(id, (mask$0 & 2) != 0 ? 10 : limit, (mask$0 & 4) != 0 ? 0 : skip, $completion);
  }

  public static Object getCartoonsWithDefaults(ApiService $this, int categoryId, int limit, int skip, Continuation $completion, int mask$0, Object obj$0) {
    if (obj$0 != null) {throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCartoons");}
    return $this.getCartoons(categoryId, (mask$0 & 2) != 0 ? 10 : limit, (mask$0 & 4) != 0 ? 0 : skip, $completion);
  }

  public static Object getCategoryMoviesWithDefaults(ApiService $this, int categoryId, int limit, int skip, Continuation $completion, int mask$0, Object obj$0) {
    if (obj$0 != null) {throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCategoryMovies");}
    return $this.getCategoryMovies(categoryId, (mask$0 & 2) != 0 ? 0 : limit, (mask$0 & 4) != 0 ? 20 : skip, $completion);
  }

  public static Object getMovieWithDefaults(ApiService $this, int id, int limit, int skip, Continuation $completion, int mask$0, Object obj$0) {
    if (obj$0 != null) {throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMovie");}
    return $this.getMovie(id, (mask$0 & 2) != 0 ? 10 : limit, (mask$0 & 4) != 0 ? 0 : skip, $completion);
  }

  public static Object getSeriesWithDefaults(ApiService $this, int categoryId, int limit, int skip, Continuation $completion, int mask$0, Object obj$0) {
    if (obj$0 != null) {throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSeries");}
    return $this.getSeries(categoryId, (mask$0 & 2) != 0 ? 10 : limit, (mask$0 & 4) != 0 ? 0 : skip, $completion);
  }

  /**
   * Bits 1, 4 and 8 default part to "snippet", type to "video" and maxResults to 5; q (bit 2) and
   * apiKey are always passed through. A mask of 13 keeps only q and apiKey.
   */
  public static Call searchVideosWithDefaults(ApiService $this, String part, String q, String type, int maxResults, String apiKey, int mask$0, Object obj$0) {
    if (obj$0 != null) {throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: searchVideos");}
    return $this.searchVideos((mask$0 & 1) != 0 ? "snippet" : part, q, (mask$0 & 4) != 0 ? "video" : type, (mask$0 & 8) != 0 ? 5 : maxResults, apiKey);
  }
}
