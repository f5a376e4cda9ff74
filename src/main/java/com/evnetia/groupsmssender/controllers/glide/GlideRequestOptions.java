package com.evnetia.groupsmssender.controllers.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.f.f;
import com.bumptech.glide.i;
import com.bumptech.glide.load.b.j;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.l;

/**
 * This class is a subclass of RequestOptions
 * Extend the RequestOptions
 */
public final class GlideRequestOptions extends f implements Cloneable {

    /**
     * Every typed method here calls super, never the same-named override: e() to i() and the
     * a()/b() overrides below route back to these typed methods, so a call on this would recurse
     * without end.
     */
    public GlideRequestOptions centerCrop() {
        // The cast succeeds only while super.e() returns an instance of this class; any other type
        // throws ClassCastException. The same holds for every cast in this class.
        return (GlideRequestOptions) super.e();
    }

    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.f();
    }

    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.g();
    }

    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.h();
    }

    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.i();
    }

    /**
     * These overrides send the superclass entry points to the typed methods, so a caller holding
     * the base type still gets a GlideRequestOptions back.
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
    public com.bumptech.glide.f.a_2 a(int width, int height) {
        return overrideSize(width, height);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(i priority) {
        return priority(priority);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(j strategy) {
        return downsample(strategy);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(com.bumptech.glide.load.d.a.j strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(g format) {
        return encodeFormat(format);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(h option, Object value) {
        return option(option, value);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(l transformation) {
        return transform(transformation);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(Class resourceClass) {
        return resourceClass(resourceClass);
    }

    @Override
    public com.bumptech.glide.f.a_2 a(boolean skip) {
        return skipMemoryCache(skip);
    }

    /**
     * copy(), b() and clone() all end in super.b(), so Object.clone is never used despite
     * Cloneable.
     */
    public GlideRequestOptions copy() {
        return (GlideRequestOptions) super.b();
    }

    /**
     * The wildcard accepts any options subtype; the merged result is returned as this class.
     */
    public GlideRequestOptions apply(com.bumptech.glide.f.a_2<?> requestOptions) {
        return (GlideRequestOptions) super.b(requestOptions);
    }

    @Override
    public com.bumptech.glide.f.a_2 b() {
        return copy();
    }

    @Override
    public com.bumptech.glide.f.a_2 b(int timeout) {
        return timeout(timeout);
    }

    @Override
    public com.bumptech.glide.f.a_2 b(com.bumptech.glide.f.a_2 requestOptions) {
        return apply(requestOptions);
    }

    @Override
    public com.bumptech.glide.f.a_2 b(boolean useAnimationPool) {
        return useAnimationPool(useAnimationPool);
    }

    public GlideRequestOptions sizeMultiplier(float f) {
        return (GlideRequestOptions) super.a(f);
    }

    public GlideRequestOptions overrideSize(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    public GlideRequestOptions priority(i priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    public GlideRequestOptions diskCacheStrategy(com.bumptech.glide.load.d.a.j strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    /**
     * Y ties the value's type to the option's at compile time; the raw a(h, Object) override above
     * skips that check.
     */
    public <Y> GlideRequestOptions option(h<Y> option, Y value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    public GlideRequestOptions transform(l<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    public GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    public GlideRequestOptions downsample(j strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    public GlideRequestOptions encodeFormat(g format) {
        return (GlideRequestOptions) super.a(format);
    }

    public GlideRequestOptions resourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.a(resourceClass);
    }

    public GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.a(skip);
    }

    @Override
    public Object clone() {
        return copy();
    }

    public GlideRequestOptions timeout(int timeout) {
        return (GlideRequestOptions) super.b(timeout);
    }

    public GlideRequestOptions useAnimationPool(boolean useAnimationPool) {
        return (GlideRequestOptions) super.b(useAnimationPool);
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

    @Override
    public com.bumptech.glide.f.a_2 h() {
        return fitCenter();
    }

    @Override
    public com.bumptech.glide.f.a_2 i() {
        return optionalCenterCrop();
    }
}
