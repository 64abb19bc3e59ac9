/*
 * Holds one selectable option of a template attribute: a key for the attribute's control, plus the
 * option's ID and display value. Fields start empty. The setters store values as given, and the
 * getters apply StringUtil.repNull.
 */
package com.ralreno.onloc.entry;

import com.ralreno.onloc.common.util.StringUtil;

public class ProductTemplatAttrOptionsBean {
    public String key = "";//此属性控件对应的唯一标识
    public String itemid = "";//当前控件的属性选项的每项ID
    public String itemvalue = "";//当前控件的属性选项每项值

    public String getItemid() {
        return StringUtil.repNull(itemid);
    }

    public String getItemvalue() {
        return StringUtil.repNull(itemvalue);
    }

    public String getKey() {
        return StringUtil.repNull(key);
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public void setItemvalue(String itemvalue) {
        this.itemvalue = itemvalue;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
