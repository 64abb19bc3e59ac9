package com.ralreno.onloc.entry;

/**
 * 信息采集的一个扩展属性
 */
public class ExtInfoCollect {

    public String id;
    public String infoModelId;
    public String number;
    public String key;
    public String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInfoModelId() {
        return infoModelId;
    }

    public void setInfoModelId(String infoModelId) {
        this.infoModelId = infoModelId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
