package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * What was read off a photographed business licence.
 */
public class BusinessLicenseData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String code;
    public String type;
    public String name;
    public String address;
    public String money;
    public String people;
    public String date;
    public String time;

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
