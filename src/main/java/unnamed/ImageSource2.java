package unnamed;

/**
 * The picture source a camera view holder may carry (see CameraViewHolder).
 */
public interface ImageSource2 {
}
