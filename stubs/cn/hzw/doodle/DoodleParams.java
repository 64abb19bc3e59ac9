// Stand-in for the Doodle library (cn.hzw.doodle.DoodleParams): the settings a doodle screen starts with.
package cn.hzw.doodle;

import android.graphics.Color;

public class DoodleParams {

    public String mImagePath;
    public boolean mIsFullScreen;
    public boolean mIsDrawableOutside;
    public float mPaintUnitSize = -1;
    public float mPaintPixelSize = -1;
    public int mPaintColor = Color.RED;
    public float mZoomerScale = 2.5f;
    public boolean mSupportScaleItem = true;
    public float mMinScale = 0.25f;
    public float mMaxScale = 5f;
}
