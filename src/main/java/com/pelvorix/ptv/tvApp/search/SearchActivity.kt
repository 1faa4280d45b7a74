/*
 * Hosts the search screen by inflating activity_search on top of what BaseActivity sets up.
 */
package com.pelvorix.ptv.tvApp.search

import android.os.Bundle
import com.pelvorix.ptv.R
import com.pelvorix.ptv.base.BaseActivity

class SearchActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
    }
}
