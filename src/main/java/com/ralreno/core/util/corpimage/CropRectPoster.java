/*
 * Runs on the main handler, adds the default highlight, redraws the view, and makes it the focused
 * crop only when exactly one highlight exists.
 */
package com.ralreno.core.util.corpimage;

public class CropRectPoster implements Runnable{

	public final CropRectInitializer initializer;
    
    public CropRectPoster(CropRectInitializer initializer) {
        this.initializer = initializer;
    }
    
    public void run() {
    	CropRectInitializer.doCropRect(initializer);
    	CropImage.getCropView(initializer.cropImage).invalidate();
        if (CropImage.getCropView(initializer.cropImage).highlightViews.size() == 1) {
        	initializer.cropImage.highlightView = CropImage.getCropView(initializer.cropImage).highlightViews.get(0);
        	initializer.cropImage.highlightView.setFocus(true);
        }
    }
};
