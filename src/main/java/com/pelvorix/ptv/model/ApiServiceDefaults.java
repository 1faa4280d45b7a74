/*
 * Static helpers call an ApiService method with some arguments replaced by fixed defaults, chosen
 * by a bit mask. Bit value 1 maps to the first argument after the service, 2 to the second, and so
 * on, doubling each time. The five paging helpers pass through a coroutine Continuation and return
 * Object, the suspend-call result, while searchVideos returns a Retrofit Call instead. Every
 * helper throws UnsupportedOperationException when superCallMarker is non-null, so callers must
 * pass null.
 */
package com.pelvorix.ptv.model;

import kotlin.coroutines.Continuation;

import retrofit2.Call;

/**
 * Default-argument helpers for ApiService calls; the mask marks which arguments take their default.
 */
public abstract class ApiServiceDefaults {
  /**
   * Bit 2 defaults limit to 10 and bit 4 defaults offset to 0; bit 1 (categoryId) has no default.
   */
  public static Object getAnimeWithDefaults(ApiService service, int categoryId, int limit, int offset, Continuation continuation, int defaultsMask, Object superCallMarker) {
    if (superCallMarker != null) {throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAnime");}
    // Example: defaultsMask 6 sends limit 10 and offset 0 whatever was passed, while mask 0 sends
    // the caller's values unchanged.
    return service.getAnime(categoryId, (defaultsMask & 2) != 0 ? 10 : limit, (defaultsMask & 4) != 0 ? 0 : offset, continuation);
  }

  public static Object getCartoonSeriesWithDefaults(ApiService service, int categoryId, int limit, int offset, Continuation continuation, int defaultsMask, Object superCallMarker) {
    if (superCallMarker != null) {throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCartoonSeries");}
    return service.getCartoonSeries(categoryId, (defaultsMask & 2) != 0 ? 10 : limit, (defaultsMask & 4) != 0 ? 0 : offset, continuation);
  }

  public static Object getCartoonsWithDefaults(ApiService service, int categoryId, int limit, int offset, Continuation continuation, int defaultsMask, Object superCallMarker) {
    if (superCallMarker != null) {throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCartoons");}
    return service.getCartoons(categoryId, (defaultsMask & 2) != 0 ? 10 : limit, (defaultsMask & 4) != 0 ? 0 : offset, continuation);
  }

  /**
   * The argument order here is offset then limit, so bit 2 defaults offset to 0 and bit 4 defaults
   * limit to 20, unlike the other paging helpers' 10.
   */
  public static Object getCategoryMoviesWithDefaults(ApiService service, int categoryId, int offset, int limit, Continuation continuation, int defaultsMask, Object superCallMarker) {
    if (superCallMarker != null) {throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCategoryMovies");}
    return service.getCategoryMovies(categoryId, (defaultsMask & 2) != 0 ? 0 : offset, (defaultsMask & 4) != 0 ? 20 : limit, continuation);
  }

  public static Object getMovieWithDefaults(ApiService service, int categoryId, int limit, int offset, Continuation continuation, int defaultsMask, Object superCallMarker) {
    if (superCallMarker != null) {throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMovie");}
    return service.getMovie(categoryId, (defaultsMask & 2) != 0 ? 10 : limit, (defaultsMask & 4) != 0 ? 0 : offset, continuation);
  }

  public static Object getSeriesWithDefaults(ApiService service, int categoryId, int limit, int offset, Continuation continuation, int defaultsMask, Object superCallMarker) {
    if (superCallMarker != null) {throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSeries");}
    return service.getSeries(categoryId, (defaultsMask & 2) != 0 ? 10 : limit, (defaultsMask & 4) != 0 ? 0 : offset, continuation);
  }

  public static Call searchVideosWithDefaults(ApiService service, String part, String q, String type, int maxResults, String apiKey, int defaultsMask, Object superCallMarker) {
    if (superCallMarker != null) {throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: searchVideos");}
    // Bits 1, 4 and 8 default part, type and maxResults to snippet, video and 5. Bits 2 and 16 are
    // ignored, so q and apiKey always pass through. For example, mask 9 keeps type but uses part
    // snippet and maxResults 5.
    return service.searchVideos((defaultsMask & 1) != 0 ? "snippet" : part, q, (defaultsMask & 4) != 0 ? "video" : type, (defaultsMask & 8) != 0 ? 5 : maxResults, apiKey);
  }
}
