/*
 * Login screen for phones, with nothing beyond its base activity.
 */
package com.pelvorix.ptv.mobileApp

import com.pelvorix.ptv.base.BaseMobileActivity

class MobileLoginActivity : BaseMobileActivity() {

}
