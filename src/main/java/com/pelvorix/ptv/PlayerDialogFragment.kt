/*
 * Empty DialogFragment subclass that adds no behaviour of its own.
 */
package com.pelvorix.ptv

import androidx.fragment.app.DialogFragment

class PlayerDialogFragment : DialogFragment()
