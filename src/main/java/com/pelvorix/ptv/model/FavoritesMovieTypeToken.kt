/*
 * Gson type token capturing List<Movies>, so deserialization keeps the element type despite
 * erasure.
 */
package com.pelvorix.ptv.model

import com.google.gson.reflect.TypeToken

private class FavoritesMovieTypeToken : TypeToken<List<Movies>>()
