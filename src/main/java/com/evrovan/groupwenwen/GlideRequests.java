/*
 * A RequestManager subclass that makes every builder it hands out a GlideRequest and stores its
 * options as GlideOptions. as() is overridden to build GlideRequest directly, so the inherited
 * asBitmap, asGif, asDrawable, asFile and load paths, which create their builders through as(),
 * also produce GlideRequest. That is why the casts in the typed variants hold. setRequestOptions
 * wraps any plain RequestOptions in a new GlideOptions before storing it.
 */
package com.evrovan.groupwenwen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * RequestManager that hands out {@link GlideRequest}s and keeps its options as
 * {@link GlideOptions}.
 */
public class GlideRequests extends RequestManager {

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // Options that are already GlideOptions are stored as given; any other RequestOptions is
        // copied into a new GlideOptions with applyTyped, keeping every setting.
        if (requestOptions instanceof GlideOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideOptions().applyTyped(requestOptions));
        }
    }

    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                  Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * @see RequestManager#as(Class)
     */
    @Override
    public RequestBuilder as(Class resourceClass) {
        // The raw Class parameter is forwarded as is, so the resource type of the returned builder
        // is not checked at runtime.
        return asTyped(resourceClass);
    }

    /**
     * Builds the typed request directly from this manager's glide and context instead of calling
     * super, so every builder is a GlideRequest.
     */
    public <ResourceType> GlideRequest<ResourceType> asTyped(
            Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    public RequestBuilder asBitmap() {
        return asBitmapTyped();
    }

    /**
     * Cast holds because super.asBitmap goes through as(), which this class overrides to return
     * GlideRequest.
     */
    public GlideRequest<Bitmap> asBitmapTyped() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public RequestBuilder asGif() {
        return asGifTyped();
    }

    public GlideRequest<GifDrawable> asGifTyped() {
        // The same cast reasoning as asBitmapTyped applies: super.asGif creates its builder
        // through the overridden as() before adding GIF-specific options.
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @Override
    public RequestBuilder asDrawable() {
        return asDrawableTyped();
    }

    public GlideRequest<Drawable> asDrawableTyped() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    /**
     * @see RequestManager#load(String)
     */
    @Override
    public RequestBuilder load(String s) {
        return loadTyped(s);
    }

    public GlideRequest<Drawable> loadTyped(String s) {
        // In RequestManager, load(String) goes through asDrawable(), and so through as(). The
        // builder is therefore a GlideRequest<Drawable> with the string already set as its model.
        return (GlideRequest<Drawable>) super.load(s);
    }

    /**
     * @see RequestManager#load(Uri)
     */
    @Override
    public RequestBuilder load(Uri uri) {
        return loadTyped(uri);
    }

    public GlideRequest<Drawable> loadTyped(Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    /**
     * @see RequestManager#load(File)
     */
    @Override
    public RequestBuilder load(File file) {
        return loadTyped(file);
    }

    public GlideRequest<Drawable> loadTyped(File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    /**
     * @see RequestManager#load(Integer)
     */
    @Override
    public RequestBuilder load(Integer integer) {
        return loadTyped(integer);
    }

    public GlideRequest<Drawable> loadTyped(Integer integer) {
        return (GlideRequest<Drawable>) super.load(integer);
    }

    /**
     * @see RequestManager#load(Object)
     */
    @Override
    public RequestBuilder load(Object o) {
        return loadTyped(o);
    }

    public GlideRequest<Drawable> loadTyped(Object o) {
        return (GlideRequest<Drawable>) super.load(o);
    }

    @Override
    public RequestBuilder asFile() {
        return asFileTyped();
    }

    public GlideRequest<File> asFileTyped() {
        // asFile also builds through as(), giving a GlideRequest<File> that loads the model as a
        // file.
        return (GlideRequest<File>) super.asFile();
    }

}
