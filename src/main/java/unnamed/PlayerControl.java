/*
 * Playback lifecycle operations plus a playing-state query.
 */
package unnamed;

public interface PlayerControl {
    void start();
    void stop();
    void release();
    boolean isPlaying();
}
