package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ralreno.oncon.data.GifFaceData;

/**
 * The place of a face in a text while its picture loads: empty until drawable is set, then
 * draws it. Sized like a face of the text (small or big).
 */
public class FaceDrawable extends BitmapDrawable {

	public Context context;
	public boolean useSmallSize;
	public Drawable drawable;

	public FaceDrawable(Context context, boolean useSmallSize) {
		super(context.getResources(), (android.graphics.Bitmap) null);
		this.context = context;
		this.useSmallSize = useSmallSize;
		int w = useSmallSize ? GifFaceData.faceInputSmallW : GifFaceData.faceInputBigW;
		setBounds(0, 0, w, w);
	}

	/** Gives drawable the size of a small or big face. */
	public static void applySize(Drawable drawable, boolean useSmallSize) {
		if (drawable == null) {
			return;
		}
		int w = useSmallSize ? GifFaceData.faceInputSmallW : GifFaceData.faceInputBigW;
		drawable.setBounds(0, 0, w, w);
	}

	@Override
	public void draw(Canvas canvas) {
		if (drawable != null) {
			drawable.draw(canvas);
		}
	}
}
