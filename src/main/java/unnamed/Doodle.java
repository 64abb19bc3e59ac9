package unnamed;

/**
 * A picture that can be drawn on: pen, shape, colour and size of the next stroke, the zoom limits,
 * and save (the picture with its strokes goes to the save listener).
 */
public interface Doodle {

    /** One unit of brush size in picture pixels (bigger pictures have bigger units). */
    float getUnitSize();

    float getSize();

    void setSize(float size);

    void setPen(PenType pen);

    void setShape(DoodleShape shape);

    void setColor(DoodleColor color);

    /** How much the magnifier enlarges (stored; 0 or less means no magnifier). */
    void setZoomerScale(float scale);

    /** Whether the picture may be moved past the edges of the view. */
    void setIsDrawableOutside(boolean outside);

    void setDoodleMinScale(float scale);

    void setDoodleMaxScale(float scale);

    /** The zoom the user applied on top of fitting the picture into the view. */
    float getDoodleScale();

    void refresh();

    /** Renders the picture with its strokes and hands it to the save listener. */
    void save();

    /** Ends the editing: the same as save. */
    void commit();
}
