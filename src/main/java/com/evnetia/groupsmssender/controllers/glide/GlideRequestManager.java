package com.evnetia.groupsmssender.controllers.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c.h;
import com.bumptech.glide.c.m;
import com.bumptech.glide.e_2;
import com.bumptech.glide.f.f;
import com.bumptech.glide.k;
import com.bumptech.glide.l;

/**
 * This class is a subclass of RequestManager
 * Extend the RequestManager
 */
public class GlideRequestManager extends l{

    public GlideRequestManager(e_2 glide, h lifecycle, m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Superclass creation entry points route to the methods that return typed builders.
     */
    @Override
    public k a(Class aClass) {
        return asResource(aClass);
    }

    @Override
    public k a(String string) {
        return loadString(string);
    }

    // Default options are always stored as GlideRequestOptions
    @Override
    protected void a(f options) {
        super.a(options instanceof GlideRequestOptions
                ? (GlideRequestOptions) options
                : new GlideRequestOptions().apply(options));
    }

    @Override
    public l b(f options) {
        return setDefaultRequestOptions(options);
    }

    public GlideRequestBuilder<Drawable> loadString(String string) {
        return (GlideRequestBuilder<Drawable>) super.a(string);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> asResource(Class<ResourceType> resourceClass) {
        // Built directly rather than through super, so the result is always a GlideRequestBuilder
        // owned by this manager.
        return new GlideRequestBuilder<>(a, /*requestManager=*/ this, resourceClass, b);
    }

    /**
     * Locks on this manager; b(f) routes here, so both entry points share the lock.
     */
    public synchronized GlideRequestManager setDefaultRequestOptions(f requestOptions) {
        return (GlideRequestManager) super.b(requestOptions);
    }

    @Override
    public k f() {
        return asBitmap();
    }

    @Override
    public k g() {
        return asDrawable();
    }

    public GlideRequestBuilder<Bitmap> asBitmap() {
        // The cast holds only while super.f() returns a GlideRequestBuilder; otherwise it throws
        // ClassCastException.
        return (GlideRequestBuilder<Bitmap>) super.f();
    }

    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.g();
    }
}
