/*
 * Describes one attribute specification: code, name, value type, length, order and nullability.
 * The getters for code, name and value type pass the field through StringUtil.repNull, while
 * getIs_nullable and the int getters return the raw field.
 */
package com.ralreno.onloc.entry;

import com.ralreno.onloc.common.util.StringUtil;

public class AttrSpec {

    public String attr_cd;
    /**
     * attr_length and order_no default to 0 when never set, so 0 cannot be told apart from a
     * missing value.
     */
    public int attr_length;
    public int order_no;
    public String attr_name;
    public String is_nullable;
    public String attr_value_type;

    public String getAttr_cd() {
        return StringUtil.repNull(attr_cd);
    }

    public int getAttr_length() {
        return attr_length;
    }

    public String getAttr_name() {
        return StringUtil.repNull(attr_name);
    }

    public String getAttr_value_type() {
        return StringUtil.repNull(attr_value_type);
    }

    public String getIs_nullable() {
        return is_nullable;
    }

    public int getOrder_no() {
        return order_no;
    }

    public void setAttr_cd(String attr_cd) {
        this.attr_cd = attr_cd;
    }

    public void setAttr_length(int attr_length) {
        this.attr_length = attr_length;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public void setAttr_value_type(String attr_value_type) {
        this.attr_value_type = attr_value_type;
    }

    public void setIs_nullable(String is_nullable) {
        this.is_nullable = is_nullable;
    }

    public void setOrder_no(int order_no) {
        this.order_no = order_no;
    }
}
