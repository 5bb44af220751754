package com.callavel.music.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Makes Glide's processor generate GlideApp and GlideRequest in this package.
 */
@GlideModule
public final class MusicGlideModule extends AppGlideModule {
}
