/*
 * Wraps the list of picture entries for a collected record. The list starts null, and the
 * accessors read and replace the same reference.
 */
package com.ralreno.onloc.entry;

import java.util.ArrayList;

public class InfoCollPicListJsonBean {
    public ArrayList<InfoCollPicUrlJsonBean> pic = null;//图片信息数组

    public ArrayList<InfoCollPicUrlJsonBean> getPicList() {
        return pic;
    }

    public void setPicList(ArrayList<InfoCollPicUrlJsonBean> pic) {
        this.pic = pic;
    }
}
