/*
 * A LibraryGlideModule that routes GlideUrl loads through an OkHttp-backed loader. The loader is
 * built from the client returned by ProgressManager.getOkHttpClient.
 */
package com.ralrorex.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.LibraryGlideModule;
import com.ralrorex.image.progress.ProgressManager;

import java.io.InputStream;

public final class SGImageModule extends LibraryGlideModule {
	//用OkHttp替换GlideUrl的加载
	@Override
	public void registerComponents(Context context, Glide glide, Registry registry) {
		super.registerComponents(context, glide, registry);
		// prepend puts this loader ahead of the registered GlideUrl to InputStream loaders, so
		// Glide tries it first.
		registry.prepend(GlideUrl.class, InputStream.class,
				new OkHttpUrlLoader.Factory(ProgressManager.getOkHttpClient()));
	}
}
