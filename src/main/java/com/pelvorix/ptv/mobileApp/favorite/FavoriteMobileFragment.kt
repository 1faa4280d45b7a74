/*
 * Declares an empty fragment with no layout or behaviour.
 */
package com.pelvorix.ptv.mobileApp.favorite

import androidx.fragment.app.Fragment

class FavoriteMobileFragment : Fragment(){

}
