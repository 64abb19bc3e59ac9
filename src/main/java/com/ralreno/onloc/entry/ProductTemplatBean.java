/*
 * Describes one product template: its ID, its name, whether it needs a photo, and its list of
 * attribute controls. The string fields start as empty strings, except picneed, which starts as
 * "0". The setters store values as given and the string getters apply StringUtil.repNull, while
 * getProAttr returns the list as held, which may be null.
 */
package com.ralreno.onloc.entry;

import com.ralreno.onloc.common.util.StringUtil;

import java.util.ArrayList;

public class ProductTemplatBean implements Cloneable {

    public String templateid = "";//模板ID，模板的唯一标识
    public String templatename = "";//模板名字；
    /**
     * Defaults to "0", so a template needs no photo unless this is set to "1".
     */
    public String picneed = "0";//0-》该模板不需要拍照；1-》该模板需要照片;
    public ArrayList<ProductTemplatAttrBean> proAttr = null;//属性集合

    public String getPicneed() {
        return StringUtil.repNull(picneed);
    }

    public ArrayList<ProductTemplatAttrBean> getProAttr() {
        return proAttr;
    }

    public String getTemplateid() {
        return StringUtil.repNull(templateid);
    }

    public String getTemplatename() {
        return StringUtil.repNull(templatename);
    }

    public void setPicneed(String picneed) {
        this.picneed = picneed;
    }

    public void setProAttr(ArrayList<ProductTemplatAttrBean> proAttr) {
        this.proAttr = proAttr;
    }

    public void setTemplateid(String templateid) {
        this.templateid = templateid;
    }

    public void setTemplatename(String templatename) {
        this.templatename = templatename;
    }

}
