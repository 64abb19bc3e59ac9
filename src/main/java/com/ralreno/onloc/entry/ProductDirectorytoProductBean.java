/*
 * Describes one product listed under a directory group: its ID, template ID, name, picture URL and
 * owning group ID. All fields start as empty strings. The setters store their arguments unchanged,
 * while every getter applies StringUtil.repNull on read.
 */
package com.ralreno.onloc.entry;

import com.ralreno.onloc.common.util.StringUtil;

public class ProductDirectorytoProductBean implements Cloneable {
    public String productid = "";//产品ID；产品的唯一标识
    public String templateid = "";//产品模板ID；产品模板ID
    public String productname = "";//产品名字、标题; 模板名字、标题；
    /**
     * Holds a single link as text, and nothing here checks that it is a well-formed URL.
     */
    public String picurl = "";//产品的相关图片的链接
    public String groupid = "";//产品所属分组ID；

    public String getGroupid() {
        return StringUtil.repNull(groupid);
    }

    public String getPicurl() {
        return StringUtil.repNull(picurl);
    }

    public String getProductid() {
        return StringUtil.repNull(productid);
    }

    public String getProductname() {
        return StringUtil.repNull(productname);
    }

    public String getTemplateid() {
        return StringUtil.repNull(templateid);
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setTemplateid(String templateid) {
        this.templateid = templateid;
    }

}
