package com.evnetia.groupsmssender.controllers.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;

/**
 * This class is a subclass of RequestManager
 * Extend the RequestManager
 */
public class GlideRequestManager extends RequestManager{

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Default options are always stored as GlideRequestOptions
    @Override
    protected void setRequestOptions(RequestOptions options) {
        super.setRequestOptions(options instanceof GlideRequestOptions
                ? (GlideRequestOptions) options
                : new GlideRequestOptions().apply(options));
    }

    /**
     * Superclass creation entry points return typed builders.
     */
    @Override
    public GlideRequestBuilder<Drawable> load(String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Built directly rather than through super, so the result is always a GlideRequestBuilder
        // owned by this manager.
        return new GlideRequestBuilder<>(glide, /*requestManager=*/ this, resourceClass, context);
    }

    /**
     * Locks on this manager, as Glide's setDefaultRequestOptions does.
     */
    @Override
    public synchronized GlideRequestManager setDefaultRequestOptions(RequestOptions requestOptions) {
        return (GlideRequestManager) super.setDefaultRequestOptions(requestOptions);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        // The cast holds only while super.asBitmap() returns a GlideRequestBuilder; otherwise it
        // throws ClassCastException.
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }
}
