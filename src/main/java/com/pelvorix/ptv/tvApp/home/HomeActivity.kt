/*
 * Home screen activity with no behaviour beyond what BaseActivity provides.
 */
package com.pelvorix.ptv.tvApp.home

import com.pelvorix.ptv.base.BaseActivity

class HomeActivity : BaseActivity()
