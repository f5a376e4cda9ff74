package com.evnetia.groupsmssender.controllers.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/**
 * This class is a subclass of GlideModule, a customizable module to bind the library.
 */
public final class CustomGlideModule extends com.bumptech.glide.module.AppGlideModule {

    /**
     * Allows users to modify Glide's default configuration parameters including specifying alternative
     * disk and memory caches.
     * See {@link com.bumptech.glide.module.AppGlideModule#applyOptions(android.content.Context, com.bumptech.glide.GlideBuilder)}.
     *
     * @param context The application context.
     * @param builder The builder that will be used to construct the new Glide instance.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Only the superclass call runs, so the default configuration applies unchanged; any
        // builder changes belong after this call.
        super.applyOptions(context, builder);
    }

}
