/*
 * Memberless marker type; anything implementing it must also implement Parcelable.
 */
package com.pelvorix.ptv.model

import android.os.Parcelable

interface ChannelItem : Parcelable
