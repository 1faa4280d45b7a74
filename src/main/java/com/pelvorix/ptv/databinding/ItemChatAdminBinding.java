package com.pelvorix.ptv.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no view fields; no view of its layout is reachable here.
 */
public final class ItemChatAdminBinding implements ViewBinding {
}
