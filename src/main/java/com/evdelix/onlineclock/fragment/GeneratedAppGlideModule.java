/*
 * Gives Glide an application-wide module class with no custom configuration.
 */
package com.evdelix.onlineclock.fragment;

import com.bumptech.glide.module.AppGlideModule;

public class GeneratedAppGlideModule extends AppGlideModule {}
