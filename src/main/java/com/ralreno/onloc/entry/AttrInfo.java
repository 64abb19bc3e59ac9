/*
 * Holds one customer attribute, made up of its type id, name, value, value type and value length,
 * with getters and setters that store and return the fields unchanged.
 */
package com.ralreno.onloc.entry;

public class AttrInfo {

    public String _id;                    //客户属性类型id
    public String name;                //客户属性类型名称
    public String value;                //用户属性对应的值
    public String valueType;            //该属性的值类型
    /**
     * valueLength is an int, so a length that was never set reads as 0.
     */
    public int valueLength;            //属性值的长度

    public AttrInfo() {
    }

    /**
     * Sets only the id and the value; name and valueType stay null and valueLength stays 0 until
     * set.
     */
    public AttrInfo(String _id, String value) {
        this._id = _id;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getValueLength() {
        return valueLength;
    }

    public String getValueType() {
        return valueType;
    }

    public String get_id() {
        return _id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValueLength(int valueLength) {
        this.valueLength = valueLength;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
