/*
 * Glide calls applyOptions while it builds itself, then registerComponents, and gets a request
 * manager from the factory for each lifecycle. Every step except the two library registrations
 * goes to the single SGAppGlideModule created in the constructor.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.evrovan.groupwenwen.GlideRequests;
import com.evrovan.groupwenwen.SGAppGlideModule;
import com.ralrorex.image.SGImageModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for the app's SGAppGlideModule (Glide looks this class
 * up by name): the library modules register first, then the app module, and request managers
 * are GlideRequests, which GlideApp casts to.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final SGAppGlideModule appGlideModule;

    GeneratedAppGlideModuleImpl() {
        appGlideModule = new SGAppGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Order matters here: the app module registers last, so its replace and prepend calls take
        // effect over whatever the OkHttp and image library modules registered before it.
        new OkHttpLibraryGlideModule().registerComponents(context, glide, registry);
        new SGImageModule().registerComponents(context, glide, registry);
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning the app module's answer lets that module decide whether Glide also reads
        // modules declared in the manifest.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // Empty, so no library module is left out of registration.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                    @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Every RequestManager that Glide creates comes from here, one for each lifecycle
                // and tree node.
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
