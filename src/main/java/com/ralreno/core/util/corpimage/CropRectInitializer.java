/*
 * Computes the default crop rectangle in two steps. run executes on CropImage's worker thread and
 * captures the view's image matrix, then posts a CropRectPoster to the main handler. That poster
 * calls applyCropRect, which creates a centered highlight scaled to the shorter side and adjusted
 * to the aspect ratio, and adds it to the view.
 */
package com.ralreno.core.util.corpimage;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import unnamed.CropHighlightView;

public class CropRectInitializer implements Runnable {
	public final CropImage cropImage;
	public float scale = 1F;
	public Matrix imageMatrix;

	public CropRectInitializer(CropImage cropImage) {
		this.cropImage = cropImage;
	}

	public void run() {
		imageMatrix = CropImage.getCropView(cropImage).getImageMatrix();
		scale = 1F / scale;
		CropImage.getHandler(cropImage).post(new CropRectPoster(this));
	}

	static void doCropRect(CropRectInitializer initializer) {
		initializer.applyCropRect();
	}

	private void applyCropRect() {
		CropHighlightView hv = new CropHighlightView( CropImage.getCropView(cropImage));

		final int width = CropImage.getSourceBitmap(cropImage).getWidth();
		final int height = CropImage.getSourceBitmap(cropImage).getHeight();

		Rect imageRect = new Rect(0, 0, width, height);

		// Make the default size about 4/5 of the width or height
		int cropWidth = Math.min(width, height) * 4 / 5;
		@SuppressWarnings("SuspiciousNameCombination")
		int cropHeight = cropWidth;

		if (CropImage.getAspectX(cropImage) != 0 && CropImage.getAspectY(cropImage) != 0) {
			if (CropImage.getAspectX(cropImage) > CropImage.getAspectY(cropImage)) {
				// For example, a 1000×800 image with a 16:9 aspect gives cropWidth = 640 and
				// cropHeight = 360, centered at x = 180, y = 220.
				cropHeight = cropWidth * CropImage.getAspectY(cropImage) / CropImage.getAspectX(cropImage);
			} else {
				cropWidth = cropHeight * CropImage.getAspectX(cropImage) / CropImage.getAspectY(cropImage);
			}
		}

		int x = (width - cropWidth) / 2;
		int y = (height - cropHeight) / 2;

		RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
		// The last argument keeps the ratio locked only when both aspect values are nonzero.
		hv.setup(imageMatrix, imageRect, cropRect, CropImage.isFixedAspect(cropImage), CropImage.getAspectX(cropImage) != 0 && CropImage.getAspectY(cropImage) != 0);
		CropImage.getCropView(cropImage).add(hv);
	}
};
