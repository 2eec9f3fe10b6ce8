/*
 * Extends Glide's RequestOptions so that fluent calls keep returning GlideOptions rather than the
 * base type. Each overridden builder method forwards to a final method ending in "Typed", which
 * calls the superclass implementation and casts the result back to GlideOptions. The cast holds
 * because the superclass returns either the instance it was called on or a clone of it, and a
 * clone keeps the runtime class. GlideRequest and GlideRequests convert a plain RequestOptions by
 * applying it onto a new GlideOptions with applyTyped, then call the typed methods on the result.
 */
package com.evrovan.groupwenwen;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestOptions whose chained calls keep the GlideOptions type: each override forwards to a
 * typed variant that casts the result of the super call.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * @see RequestOptions#sizeMultiplier(float)
     */
    @Override
    public RequestOptions sizeMultiplier(float f) {
        return sizeMultiplierTyped(f);
    }

    /**
     * The typed counterpart is named setFlagTyped, not after the option, but it calls
     * super.useUnlimitedSourceGeneratorsPool with the same flag.
     */
    @Override
    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean z) {
        return setFlagTyped(z);
    }

    /**
     * The typed counterpart is named setSecondaryFlagTyped, and it calls super.useAnimationPool
     * with the same flag.
     */
    @Override
    public RequestOptions useAnimationPool(boolean z) {
        return setSecondaryFlagTyped(z);
    }

    /**
     * @see RequestOptions#diskCacheStrategy(DiskCacheStrategy)
     */
    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return diskCacheStrategyTyped(diskCacheStrategy);
    }

    /**
     * @see RequestOptions#priority(Priority)
     */
    @Override
    public RequestOptions priority(Priority priority) {
        return priorityTyped(priority);
    }

    /**
     * @see RequestOptions#override(int, int)
     */
    @Override
    public RequestOptions override(int i, int i2) {
        return overrideDimensionsTyped(i, i2);
    }

    /**
     * Single-value override: Glide uses the one size for both width and height, so override(200)
     * behaves like override(200, 200).
     */
    @Override
    public RequestOptions override(int i) {
        return overrideSizeTyped(i);
    }

    /**
     * @see RequestOptions#signature(Key)
     */
    @Override
    public RequestOptions signature(Key key) {
        return signatureTyped(key);
    }

    /**
     * Returns the same typed copy as cloneOptions.
     */
    @Override
    public RequestOptions clone() {
        // Public clone with the base return type; the copy itself is produced by cloneOptions.
        return cloneOptions();
    }

    /**
     * @see RequestOptions#set(Option, Object)
     */
    @Override
    public <Y> RequestOptions set(Option<Y> option, Y y) {
        return setOptionTyped(option, y);
    }

    public final GlideOptions sizeMultiplierTyped(float f) {
        return (GlideOptions) super.sizeMultiplier(f);
    }

    public final GlideOptions setFlagTyped(boolean z) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(z);
    }

    public final GlideOptions setSecondaryFlagTyped(boolean z) {
        return (GlideOptions) super.useAnimationPool(z);
    }

    public final GlideOptions diskCacheStrategyTyped(DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    public final GlideOptions priorityTyped(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    public final GlideOptions overrideDimensionsTyped(int i, int i2) {
        return (GlideOptions) super.override(i, i2);
    }

    public final GlideOptions overrideSizeTyped(int i) {
        return (GlideOptions) super.override(i);
    }

    public final GlideOptions signatureTyped(Key key) {
        return (GlideOptions) super.signature(key);
    }

    /**
     * The cast relies on the superclass clone copying this object, so the copy's runtime class is
     * still GlideOptions.
     */
    public final GlideOptions cloneOptions() {
        return (GlideOptions) super.clone();
    }

    /**
     * The type parameter Y ties the value to its Option, so a mismatched value type fails at
     * compile time.
     */
    public final <Y> GlideOptions setOptionTyped(Option<Y> option, Y y) {
        return (GlideOptions) super.set(option, y);
    }

    /**
     * @see RequestOptions#decode(Class)
     */
    @Override
    public RequestOptions decode(Class<?> resourceClass) {
        // Forwards to resourceClassTyped, which is named after its argument rather than after
        // decode.
        return resourceClassTyped(resourceClass);
    }

    public final GlideOptions resourceClassTyped(Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    /**
     * @see RequestOptions#format(DecodeFormat)
     */
    @Override
    public RequestOptions format(DecodeFormat decodeFormat) {
        return decodeFormatTyped(decodeFormat);
    }

    public final GlideOptions decodeFormatTyped(DecodeFormat decodeFormat) {
        return (GlideOptions) super.format(decodeFormat);
    }

    /**
     * @see RequestOptions#downsample(DownsampleStrategy)
     */
    @Override
    public RequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return downsampleTyped(downsampleStrategy);
    }

    public final GlideOptions downsampleTyped(DownsampleStrategy downsampleStrategy) {
        return (GlideOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public RequestOptions circleCrop() {
        return circleCropTyped();
    }

    public final GlideOptions circleCropTyped() {
        return (GlideOptions) super.circleCrop();
    }

    @Override
    public RequestOptions centerCrop() {
        return centerCropTyped();
    }

    public final GlideOptions centerCropTyped() {
        return (GlideOptions) super.centerCrop();
    }

    @Override
    public RequestOptions centerInside() {
        return centerInsideTyped();
    }

    public final GlideOptions centerInsideTyped() {
        return (GlideOptions) super.centerInside();
    }

    @Override
    public RequestOptions fitCenter() {
        return fitCenterTyped();
    }

    public final GlideOptions fitCenterTyped() {
        return (GlideOptions) super.fitCenter();
    }

    @Override
    public RequestOptions optionalCenterCrop() {
        return optionalCenterCropTyped();
    }

    public final GlideOptions optionalCenterCropTyped() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    /**
     * The raw Transformation parameter accepts any transformation. The typed method declares
     * Transformation<Bitmap>, but this is an unchecked conversion, so the Bitmap type is not
     * checked at runtime.
     */
    @Override
    public RequestOptions transform(Transformation transformation) {
        return transformSingleTyped(transformation);
    }

    public final GlideOptions transformSingleTyped(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    /**
     * The raw array is passed on as the varargs array of transformTyped, which hands it unchanged
     * to super.transforms.
     */
    @Override
    public RequestOptions transforms(Transformation[] transformations) {
        return transformTyped(transformations);
    }

    @SafeVarargs
    public final GlideOptions transformTyped(Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.transforms(transformations);
    }

    /**
     * @see RequestOptions#apply(RequestOptions)
     */
    @Override
    public RequestOptions apply(RequestOptions other) {
        return applyTyped(other);
    }

    /**
     * Merges the settings of other into this object. The convert-then-modify pattern in
     * GlideRequest and GlideRequests depends on this: a new GlideOptions().applyTyped(x) carries
     * all of x's settings but has the GlideOptions type.
     */
    public final GlideOptions applyTyped(RequestOptions other) {
        return (GlideOptions) super.apply(other);
    }

    @Override
    public RequestOptions optionalCenterInside() {
        return optionalCenterInsideTyped();
    }

    public final GlideOptions optionalCenterInsideTyped() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    public RequestOptions optionalFitCenter() {
        return optionalFitCenterTyped();
    }

    public final GlideOptions optionalFitCenterTyped() {
        return (GlideOptions) super.optionalFitCenter();
    }
}
