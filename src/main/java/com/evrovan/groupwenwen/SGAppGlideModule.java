/*
 * An AppGlideModule that holds a shared default RequestOptions and registers GIF decoders. The
 * static options prefer ARGB_8888, disallow hardware bitmaps and fix bitmap size to the requested
 * dimensions. registerComponents prepends a ByteBuffer GIF decoder and an InputStream GIF decoder
 * under the "Gif" bucket. Both decoders use one ByteBufferGifDecoder instance.
 */
package com.evrovan.groupwenwen;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.StreamGifDecoder;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class SGAppGlideModule extends AppGlideModule {
    /**
     * Public, static and mutable: ARGB_8888 stores 4 bytes per pixel. Any code that changes this
     * field changes it for every user.
     */
    public static RequestOptions defaultOptions = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888);

    static {
        // disallowHardwareConfig() is applied before setting the Downsampler option, and the result is not assigned
        // back, so the change relies on it returning this same object.
        defaultOptions.disallowHardwareConfig().set(Downsampler.FIX_BITMAP_SIZE_TO_REQUESTED_DIMENSIONS, true);
    }

    public SGAppGlideModule() {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Only defers to AppGlideModule, so the GlideBuilder is left unchanged here.
        super.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        // The registry's header parsers are shared by both GIF decoders, so both detect GIF input
        // the same way.
        List<ImageHeaderParser> imageHeaderParserList = registry.getImageHeaderParsers();

        // 同一个解码器同时用于ByteBuffer和InputStream的Gif解码
        ByteBufferGifDecoder byteBufferGifDecoder = new ByteBufferGifDecoder(context,imageHeaderParserList,new LruBitmapPool(16),glide.getArrayPool());

        // prepend places these decoders ahead of the GIF decoders already registered in the
        // bucket, so they are tried first. The byte-buffer decoder uses its own LruBitmapPool with
        // a max size of 16 bytes rather than Glide's shared pool. The stream decoder hands its
        // data to byteBufferGifDecoder.
        registry.prepend("Gif",ByteBuffer.class,GifDrawable.class, byteBufferGifDecoder);
        registry.prepend("Gif",InputStream.class,GifDrawable.class,new StreamGifDecoder(imageHeaderParserList,byteBufferGifDecoder,glide.getArrayPool()));
    }
}
