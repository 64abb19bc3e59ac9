package unnamed;

/**
 * The gesture handling a camera view holder may carry (see CameraViewHolder).
 */
public interface GestureDetector {
}
