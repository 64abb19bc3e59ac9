package unnamed;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Crops a head picture to a circle: Glide's CircleCrop.
 */
public class CircleTransform extends CircleCrop {
}
