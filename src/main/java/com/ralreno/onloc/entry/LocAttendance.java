/*
 * Describes the attendance check-in location: latitude, longitude, a text description and a
 * radius, all kept as strings. Every field starts null, and the accessors copy values unchanged.
 * Any numeric parsing of the coordinates or radius is therefore left to the caller.
 */
package com.ralreno.onloc.entry;

/**
 * 考勤位置信息
 */
public class LocAttendance {
    public String attenRuleLatitude;//纬度
    public String attenRuleLocation;//位置描述
    public String attenRuleLongitude;//经度
    /**
     * The radius is held as text, and this class fixes no unit for it.
     */
    public String radius;//半径

    public String getAttenRuleLatitude() {
        return attenRuleLatitude;
    }

    public String getAttenRuleLocation() {
        return attenRuleLocation;
    }

    public String getAttenRuleLongitude() {
        return attenRuleLongitude;
    }

    public String getRadius() {
        return radius;
    }

    public void setAttenRuleLatitude(String attenRuleLatitude) {
        this.attenRuleLatitude = attenRuleLatitude;
    }

    public void setAttenRuleLocation(String attenRuleLocation) {
        this.attenRuleLocation = attenRuleLocation;
    }

    public void setAttenRuleLongitude(String attenRuleLongitude) {
        this.attenRuleLongitude = attenRuleLongitude;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }
}
