package com.evnetia.groupsmssender.controllers.glide;

import android.content.Context;

import com.bumptech.glide.f_2;

/**
 * This class is a subclass of GlideModule, a customizable module to bind the library.
 */
public final class CustomGlideModule extends com.bumptech.glide.d.a_2 {

    /**
     * Allows users to modify Glide's default configuration parameters including specifying alternative
     * disk and memory caches.
     * See {@link com.bumptech.glide.d.a_2#a(android.content.Context, com.bumptech.glide.f_2)}.
     *
     * @param context The application context.
     * @param builder The builder that will be used to construct the new Glide instance.
     */
    @Override
    public void a(Context context, f_2 builder) {
        // Only the superclass call runs, so the default configuration applies unchanged; any
        // builder changes belong after this call.
        super.a(context, builder);
    }

}
