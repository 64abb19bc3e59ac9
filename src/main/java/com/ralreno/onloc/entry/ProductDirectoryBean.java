/*
 * Describes one product group in a directory: its ID and name, its own node ID, its parent node
 * ID, and the number of products directly under it. Fields start as empty strings. The setters
 * store their arguments unchanged, and every getter passes the value through StringUtil.repNull,
 * so null handling happens on read.
 */
package com.ralreno.onloc.entry;

import com.ralreno.onloc.common.util.StringUtil;

public class ProductDirectoryBean implements Cloneable {
    public String product_groupid = "";//产品分组ID，产品分组的唯一标识
    public String product_groupname = "";//产品分组名称；
    public String product_selfnode = "";//当前分组节点，可以根据该ID查询该分组下面的子分组
    public String product_parentnode = "";//父亲节点
    /**
     * The count is held as text and must be parsed before any arithmetic, for example "12" to 12.
     */
    public String product_productcount = "";//该分组下面直接的产品数量；

    public String getProduct_groupid() {
        return StringUtil.repNull(product_groupid);
    }

    public String getProduct_groupname() {
        return StringUtil.repNull(product_groupname);
    }

    public String getProduct_parentnode() {
        return StringUtil.repNull(product_parentnode);
    }

    public String getProduct_productcount() {
        return StringUtil.repNull(product_productcount);
    }

    public String getProduct_selfnode() {
        return StringUtil.repNull(product_selfnode);
    }

    /**
     * None of the setters apply repNull, so a null stored here stays in the field and is handled
     * only by the getter.
     */
    public void setProduct_groupid(String product_groupid) {
        this.product_groupid = product_groupid;
    }

    public void setProduct_groupname(String product_groupname) {
        this.product_groupname = product_groupname;
    }

    public void setProduct_parentnode(String product_parentnode) {
        this.product_parentnode = product_parentnode;
    }

    public void setProduct_productcount(String product_productcount) {
        this.product_productcount = product_productcount;
    }

    public void setProduct_selfnode(String product_selfnode) {
        this.product_selfnode = product_selfnode;
    }

}
