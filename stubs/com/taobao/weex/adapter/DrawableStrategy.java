// Stand-in for the Weex SDK's DrawableStrategy: the size a rich-text drawable is wanted in.
package com.taobao.weex.adapter;

public class DrawableStrategy {
    public int width;
    public int height;
}
