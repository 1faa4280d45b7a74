/*
 * Gson type token capturing List<Channel>, keeping the element type that erasure drops.
 */
package com.pelvorix.ptv.model

import com.google.gson.reflect.TypeToken

private class FavoritesChannelTypeToken : TypeToken<List<Channel>>()
