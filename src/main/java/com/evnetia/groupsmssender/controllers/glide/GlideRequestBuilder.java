package com.evnetia.groupsmssender.controllers.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.e_2;
import com.bumptech.glide.f.e;
import com.bumptech.glide.i;
import com.bumptech.glide.k;
import com.bumptech.glide.l;
import com.bumptech.glide.load.b.j;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.h;

/**
 * This class is a subclass of RequestBuilder
 * Extend the RequestBuilder
 */
public class GlideRequestBuilder<TranscodeType> extends k implements Cloneable {

    /**
     * Package-private, so only code in this package, such as GlideRequestManager.asResource,
     * creates builders. The raw Class parameter is not checked against TranscodeType.
     */
    GlideRequestBuilder(e_2 glide, l requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Typed methods call super, never the same-named override: e(), f(), g() and the a()/b()
     * overrides below route back here, so a call on this would recurse without end.
     */
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        // The cast succeeds only while super.e() returns an instance of this class; any other type
        // throws ClassCastException. Every cast below relies on the same.
        return (GlideRequestBuilder<TranscodeType>) super.e();
    }

    public GlideRequestBuilder<TranscodeType> centerInside() {
        return (GlideRequestBuilder<TranscodeType>) super.f();
    }

    public GlideRequestBuilder<TranscodeType> circleCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.g();
    }

    public GlideRequestBuilder<TranscodeType> copy() {
        return (GlideRequestBuilder<TranscodeType>) super.a();
    }

    /**
     * Superclass entry points route to the typed methods, so callers holding the base type still
     * get a GlideRequestBuilder.
     */
    @Override
    public com.bumptech.glide.f.a_2 a(float f) {
        return sizeMultiplier(f);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(int resourceId) {
        return placeholder(resourceId);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(int overrideWidth, int overrideHeight) {
        return overrideSize(overrideWidth, overrideHeight);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(i priority) {
        return priority(priority);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(j downsampleStrategy) {
        return downsample(downsampleStrategy);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(com.bumptech.glide.load.d.a.j diskCacheStrategy) {
        return diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(g encodeFormat) {
        return encodeFormat(encodeFormat);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(h option, Object value) {
        return option(option, value);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(com.bumptech.glide.load.l transformation) {
        return transform(transformation);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(Class resourceClass) {
        return resourceClass(resourceClass);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(boolean isMemoryCacheable) {
        return skipMemoryCache(isMemoryCacheable);
    }

    /**
     * The overrides returning k do the same for copy, apply, listener and the two load forms.
     */
    @Override
    public k a() {
        return copy();
    }

    @Override
    public k a(com.bumptech.glide.f.a_2 requestOptions) {
        return apply(requestOptions);
    }

    @Override
    public k a(e listener) {
        return listener(listener);
    }

    /**
     * Overloads are picked by static type: a String passed as Object reaches a(Object) and
     * load(Object), not a(String).
     */
    @Override
    public k a(Object model) {
        return load(model);
    }

    @Override
    public k a(String string) {
        return loadString(string);
    }

    @Override
    public com.bumptech.glide.f.a_2 b() {
        return copy();
    }

    @Override
    public com.bumptech.glide.f.a_2 b(int milliseconds) {
        return timeout(milliseconds);
    }

    @Override
    public com.bumptech.glide.f.a_2 b(com.bumptech.glide.f.a_2 requestOptions) {
        return apply(requestOptions);
    }

    @Override
    public com.bumptech.glide.f.a_2 b(boolean useAnimationPool) {
        return useAnimationPool(useAnimationPool);
    }

    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float f) {
        return (GlideRequestBuilder<TranscodeType>) super.a(f);
    }

    public GlideRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.a(width, height);
    }

    /**
     * The listener's type argument must match TranscodeType; the raw a(e) override above skips
     * that check.
     */
    public GlideRequestBuilder<TranscodeType> listener(e<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    public GlideRequestBuilder<TranscodeType> priority(i priority) {
        return (GlideRequestBuilder<TranscodeType>) super.a(priority);
    }

    public GlideRequestBuilder<TranscodeType> downsample(j strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.a(strategy);
    }

    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.d.a.j strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.a(strategy);
    }

    public GlideRequestBuilder<TranscodeType> encodeFormat(g format) {
        return (GlideRequestBuilder<TranscodeType>) super.a(format);
    }

    public <Y> GlideRequestBuilder<TranscodeType> option(h<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.a(option, value);
    }

    public GlideRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.l<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.a(transformation);
    }

    public GlideRequestBuilder<TranscodeType> resourceClass(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.a(resourceClass);
    }

    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.a(string);
    }

    public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    public GlideRequestBuilder<TranscodeType> apply(com.bumptech.glide.f.a_2<?> requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequestBuilder<TranscodeType>) super.a(skip);
    }

    /**
     * clone() ends in super.a() through copy(), so Object.clone is never used despite Cloneable.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public GlideRequestBuilder<TranscodeType> timeout(int timeout) {
        return (GlideRequestBuilder<TranscodeType>) super.b(timeout);
    }

    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean bool) {
        return (GlideRequestBuilder<TranscodeType>) super.b(bool);
    }

    @Override
    public com.bumptech.glide.f.a_2 e() {
        return centerCrop();
    }

    @Override
    public com.bumptech.glide.f.a_2 f() {
        return centerInside();
    }

    @Override
    public com.bumptech.glide.f.a_2 g() {
        return circleCrop();
    }
}
