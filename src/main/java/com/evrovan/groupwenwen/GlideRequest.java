/*
 * A RequestBuilder subclass whose chained calls return GlideRequest, so typed calls can be chained
 * after load, apply or listener. Most methods override a RequestBuilder method and forward to a
 * typed variant that casts the result of the super call. Three of them, overrideSize,
 * overrideDimensions and centerInside, instead edit the builder's requestOptions field directly.
 * If the builder's mutable options are already GlideOptions, those methods call the typed method
 * on them. Otherwise they first copy the current options into a new GlideOptions, so earlier
 * settings survive the type change.
 */
package com.evrovan.groupwenwen;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * RequestBuilder whose chained calls return GlideRequest; its options are kept as
 * {@link GlideOptions}.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private constructor: within this package, GlideRequests.asTyped builds each instance
     * and passes itself as the RequestManager.
     */
    GlideRequest(Glide glide, RequestManager requestManager,
                 Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * For example, overrideSize(200) asks for a 200 by 200 target. The result is written back to
     * requestOptions, so later calls on this builder see the changed options.
     */
    public GlideRequest<TranscodeType> overrideSize(int i) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).overrideSizeTyped(i);
        } else {
            // The current options are applied first and the size is set afterwards. This order
            // keeps the new size from being overwritten by the values being copied in.
            requestOptions = new GlideOptions()
                    .applyTyped(requestOptions)
                    .overrideSizeTyped(i);
        }
        return this;
    }

    /**
     * The first argument is the width and the second the height, so overrideDimensions(300, 200)
     * asks for 300 wide by 200 high. The conversion to GlideOptions works the same way as in
     * overrideSize.
     */
    public GlideRequest<TranscodeType> overrideDimensions(int i, int i2) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).overrideDimensionsTyped(i, i2);
        } else {
            requestOptions = new GlideOptions()
                    .applyTyped(requestOptions)
                    .overrideDimensionsTyped(i, i2);
        }
        return this;

    }

    /**
     * Sets centre-inside scaling. If the options are not yet GlideOptions, they are converted the
     * same way as in overrideSize, keeping existing settings before the transformation is added.
     */
    public GlideRequest<TranscodeType> centerInside() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).centerInsideTyped();
        } else {
            requestOptions = new GlideOptions()
                    .applyTyped(requestOptions)
                    .centerInsideTyped();
        }
        return this;
    }

    /**
     * @see RequestBuilder#apply(RequestOptions)
     */
    @Override
    public RequestBuilder apply(RequestOptions requestOptions) {
        return applyTyped(requestOptions);
    }

    public GlideRequest<TranscodeType> applyTyped(RequestOptions requestOptions) {
        // The cast relies on RequestBuilder.apply returning this builder, whose runtime class is
        // GlideRequest.
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * @see RequestBuilder#transition(TransitionOptions)
     */
    @Override
    public RequestBuilder transition(TransitionOptions transitionOptions) {
        return transitionTyped(transitionOptions);
    }

    public GlideRequest<TranscodeType> transitionTyped(TransitionOptions<?, ? super TranscodeType>
                                                               transitionOptions) {
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    /**
     * The raw RequestListener is passed to listenerTyped without a type check, so a listener for a
     * different resource type is not caught here.
     */
    @Override
    public RequestBuilder listener(RequestListener requestListener) {
        return listenerTyped(requestListener);
    }

    public GlideRequest<TranscodeType> listenerTyped(
            RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    /**
     * @see RequestBuilder#load(Object)
     */
    @Override
    public RequestBuilder load(Object o) {
        return loadTyped(o);
    }

    /**
     * Every load overload below follows this pattern. The model is stored by super.load and this
     * same builder is returned, cast back to the typed form.
     */
    public GlideRequest<TranscodeType> loadTyped(Object o) {
        return (GlideRequest<TranscodeType>) super.load(o);
    }

    /**
     * @see RequestBuilder#load(String)
     */
    @Override
    public RequestBuilder load(String s) {
        return loadTyped(s);
    }

    public GlideRequest<TranscodeType> loadTyped(String s) {
        return (GlideRequest<TranscodeType>) super.load(s);
    }

    /**
     * @see RequestBuilder#load(Uri)
     */
    @Override
    public RequestBuilder load(Uri uri) {
        return loadTyped(uri);
    }

    public GlideRequest<TranscodeType> loadTyped(Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    /**
     * @see RequestBuilder#load(File)
     */
    @Override
    public RequestBuilder load(File file) {
        return loadTyped(file);
    }

    public GlideRequest<TranscodeType> loadTyped(File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    /**
     * @see RequestBuilder#load(Integer)
     */
    @Override
    public RequestBuilder load(Integer integer) {
        return loadTyped(integer);
    }

    public GlideRequest<TranscodeType> loadTyped(Integer integer) {
        return (GlideRequest<TranscodeType>) super.load(integer);
    }

    @Override
    public RequestBuilder clone() {
        return cloneRequest();
    }

    /**
     * Typed copy of the request; clone() above returns it.
     */
    public GlideRequest<TranscodeType> cloneRequest() {
        // The superclass clone copies this builder, so the copy is still a GlideRequest and the
        // cast holds.
        return (GlideRequest<TranscodeType>) super.clone();
    }

}
