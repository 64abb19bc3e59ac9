/*
 * Describes one input control in a product template: the owning template ID, the control key, the
 * display name, the control type, a required flag, a hint, the user's entered value and, for
 * choice controls, a list of options. The string fields start as empty strings, except typeid,
 * which starts as "1". The setters store their arguments unchanged, and the string getters apply
 * StringUtil.repNull on read.
 */
package com.ralreno.onloc.entry;

import com.ralreno.onloc.common.util.StringUtil;

import java.util.ArrayList;

public class ProductTemplatAttrBean implements Cloneable {
    public String templateid = "";//所属模板ID
    public String key = "";//控件唯一标识
    public String keyname = "";//属性的名字
    public String typeid = "1";//属性控件的类型；
    public String ismust = "";//是否是必填项
    public String hint = "";//提示信息
    /**
     * Stays empty until setKeyvalue stores what the user entered.
     */
    public String keyvalue = "";//输入选择控件用户的输入值
    /**
     * Starts null, and getProAttrOption returns it as held, so callers must check for null before
     * iterating. setProAttrOption keeps the caller's list by reference.
     */
    public ArrayList<ProductTemplatAttrOptionsBean> proAttrOption = null;//选择选项集合

    public String getHint() {
        return StringUtil.repNull(hint);
    }

    public String getIsmust() {
        return StringUtil.repNull(ismust);
    }

    public String getKey() {
        return StringUtil.repNull(key);
    }

    public String getKeyname() {
        return StringUtil.repNull(keyname);
    }

    public String getKeyvalue() {
        return StringUtil.repNull(keyvalue);
    }

    public ArrayList<ProductTemplatAttrOptionsBean> getProAttrOption() {
        return proAttrOption;
    }

    public String getTemplateid() {
        return StringUtil.repNull(templateid);
    }

    public String getTypeid() {
        return StringUtil.repNull(typeid);
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setIsmust(String ismust) {
        this.ismust = ismust;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKeyname(String keyname) {
        this.keyname = keyname;
    }

    public void setKeyvalue(String keyvalue) {
        this.keyvalue = keyvalue;
    }

    public void setProAttrOption(ArrayList<ProductTemplatAttrOptionsBean> proAttrOption) {
        this.proAttrOption = proAttrOption;
    }

    public void setTemplateid(String templateid) {
        this.templateid = templateid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

}
