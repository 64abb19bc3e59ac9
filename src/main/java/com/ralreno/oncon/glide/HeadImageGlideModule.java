/*
 * Sets up the app's Glide instance. applyOptions leaves the builder's defaults as they are.
 * registerComponents pairs each custom model class with a loader factory, so Glide can turn that
 * model into an InputStream.
 */
package com.ralreno.oncon.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import unnamed.AppLogoModel;
import unnamed.HeadImageLoaderFactory;
import unnamed.HeadImageModel;
import unnamed.ImageLoaderA;
import unnamed.ImageLoaderB;
import unnamed.ImageLoaderC;
import unnamed.ImageLoaderD;
import unnamed.ImageLoaderE;
import unnamed.ImageLoaderF;
import unnamed.ImageModelA;
import unnamed.ImageModelB;
import unnamed.ImageModelC;
import unnamed.ImageModelE;
import unnamed.ImageModelF;

@GlideModule
public class HeadImageGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Each line links a model class to the factory that builds its loader. AppLogoModel is
        // served by ImageLoaderD.Factory.
        registry.append(HeadImageModel.class, InputStream.class, new HeadImageLoaderFactory.Factory());
        registry.append(ImageModelC.class, InputStream.class, new ImageLoaderC.Factory());
        registry.append(ImageModelA.class, InputStream.class, new ImageLoaderA.Factory());
        registry.append(ImageModelB.class, InputStream.class, new ImageLoaderB.Factory());
        registry.append(ImageModelF.class, InputStream.class, new ImageLoaderF.Factory());
        registry.append(AppLogoModel.class, InputStream.class, new ImageLoaderD.Factory());
        registry.append(ImageModelE.class, InputStream.class, new ImageLoaderE.Factory());
    }

    /**
     * Returning false stops Glide from scanning the manifest for older module entries, so only
     * this annotated module configures Glide.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

}
