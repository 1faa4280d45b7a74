/*
 * Declares an empty ViewModel with no fields or methods.
 */
package com.pelvorix.ptv.mobileApp.mobileaccount

import androidx.lifecycle.ViewModel

class AccountViewModel : ViewModel()
