package com.pelvorix.ptv.tvApp.test1
