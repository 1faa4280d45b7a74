/*
 * Declares an empty AppCompatActivity subclass with no members or overrides.
 */
package com.pelvorix.ptv.test

import androidx.appcompat.app.AppCompatActivity

class MainTestActivity : AppCompatActivity()
