package com.pelvorix.ptv;

public final class BuildConfig
{
}
