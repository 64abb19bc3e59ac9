/*
 * Holds one customer's contact details, location, classification, icon bytes and a list of
 * AttrInfo attributes. Most string getters pass their field through StringUtil.repNull, while
 * getId, getIconBy and toString use the raw fields. The constructor sets defaults for the id, the
 * default flag and the classification, and each object starts with an empty attribute list that
 * addAttrInfo fills.
 */
package com.ralreno.onloc.entry;

import com.ralreno.onloc.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomerInfo {
    /**
     * These length values are public static and not final, so any code can change them and the
     * change applies to every instance; nothing in this class reads them.
     */
    public static int NAME_LENGTH = 20;
    public static int COMPANY_LENGTH = 80;
    public static int TELEPHONE_LENGTH = 20;
    public static int POST_LENGTH = 20;
    public static int EMAIL_LENGTH = 80;
    public static int MOBILE_LENGTH = 20;
    public static int ADDRESS_LENGTH = 80;
    public static int LOCATION_LENGTH = 15;

    public int id;                      //id
    public String synchStatus;              //同步状态
    public String isDefaultCustomer;      //是否是默认客户

    public String name;//客户名字
    public String sim;
    public String company;                       //客户单位
    public String telephone;                       //客户联系号码
    public String post;                       //客户职务
    public String email;                       //客户邮箱
    public String address;                       //客户地址
    public String mark;                       //客户备注
    public String status;                       //客户同意申请状态
    public String number;                   //客户编号
    public String longitude; //定位的经度
    public String latitude; //定位的纬度
    public String customNo;                       // 自定义编号
    public String version;          //版本号
    /**
     * The icon bytes are held by reference: setIconBy stores the array passed in and getIconBy
     * returns that same array, so changes made to it show through this object.
     */
    public byte[] iconBy;                  //头像信息
    public String province; // 所属省份地区
    public String trade;                       // 行业
    public String customTypeCode; // 客户分类id

    /**
     * The list starts empty for each new object and accepts any AttrInfo, including null and
     * repeats, because addAttrInfo appends without checking.
     */
    public ArrayList<AttrInfo> attrList = new ArrayList<AttrInfo>();


    public String customType = ""; //客户分类名称
    public String isTakePhoto = "0"; //客户分类是否必须拍照

    /**
     * typeid and typename are kept apart from customTypeCode and customType; nothing here copies
     * one pair into the other.
     */
    public String typeid;
    public String typename;

    /**
     * Defaults are id 0, isDefaultCustomer "2", customTypeCode "-1", an empty customType and
     * isTakePhoto "0"; every other string stays null until set.
     */
    public CustomerInfo() {
        this.id = 0;
        isDefaultCustomer = "2";
        customType = "";
        customTypeCode = "-1";
        isTakePhoto = "0";
    }

    public void addAttrInfo(AttrInfo info) {
        attrList.add(info);
    }

    public void clearAttrInfo() {
        attrList.clear();
    }

    public String getAddress() {
        return StringUtil.repNull(address);
    }

    /**
     * Reads by position in insertion order; an index below 0, or at or above getAttrLength, throws
     * IndexOutOfBoundsException.
     */
    public AttrInfo getAttrInfo(int index) {
        return attrList.get(index);
    }

    public int getAttrLength() {
        return attrList.size();
    }

    public String getCompany() {
        return StringUtil.repNull(company);
    }

    public String getCustomNo() {
        return StringUtil.repNull(customNo);
    }

    public String getCustomType() {
        return StringUtil.repNull(customType);
    }

    public String getCustomTypeCode() {
        return StringUtil.repNull(customTypeCode);
    }

    public String getEmail() {
        return StringUtil.repNull(email);
    }

    public byte[] getIconBy() {
        return iconBy;
    }

    public int getId() {
        return id;
    }

    public String getIsDefaultCustomer() {
        return StringUtil.repNull(isDefaultCustomer);
    }

    public String getIsTakePhoto() {
        return StringUtil.repNull(isTakePhoto);
    }

    public String getLatitude() {
        return StringUtil.repNull(latitude);
    }

    public String getLongitude() {
        return StringUtil.repNull(longitude);
    }

    public String getMark() {
        return StringUtil.repNull(mark);
    }

    public String getName() {
        return StringUtil.repNull(name);
    }

    public String getNumber() {
        return StringUtil.repNull(number);
    }

    public String getPost() {
        return StringUtil.repNull(post);
    }

    public String getProvince() {
        return StringUtil.repNull(province);
    }

    public String getSim() {
        return StringUtil.repNull(sim);
    }

    public String getStatus() {
        return StringUtil.repNull(status);
    }

    public String getSynchStatus() {
        return StringUtil.repNull(synchStatus);
    }

    public String getTelephone() {
        return StringUtil.repNull(telephone);
    }

    public String getTrade() {
        return StringUtil.repNull(trade);
    }

    public String getTypeid() {
        return StringUtil.repNull(typeid);
    }

    public String getTypename() {
        return StringUtil.repNull(typename);
    }

    public String getVersion() {
        return StringUtil.repNull(version);
    }

    /**
     * Setters store values as given, with no check against the static length values above.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCustomNo(String customNo) {
        this.customNo = customNo;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public void setCustomTypeCode(String customTypeCode) {
        this.customTypeCode = customTypeCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIconBy(byte[] iconBy) {
        this.iconBy = iconBy;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsDefaultCustomer(String isDefaultCustomer) {
        this.isDefaultCustomer = isDefaultCustomer;
    }

    /**
     * isTakePhoto is a string flag that defaults to "0"; passing null here makes the raw field
     * null, which toString would print as null.
     */
    public void setIsTakePhoto(String isTakePhoto) {
        this.isTakePhoto = isTakePhoto;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSynchStatus(String synchStatus) {
        this.synchStatus = synchStatus;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    /**
     * Builds the text from the raw fields rather than the repNull getters, so an unset field shows
     * as null; with only name set to A, the result starts "CustomerInfo [name=A, sim=null,
     * company=null". Arrays.toString prints every icon byte, or null when there is no array.
     * attrList prints each AttrInfo in Object's default form, since AttrInfo does not override
     * toString. typeid, typename, customType, customTypeCode and isTakePhoto are left out.
     */
    @Override
    public String toString() {
        return "CustomerInfo [name=" + name + ", sim=" + sim
                + ", company=" + company + ", telephone=" + telephone
                + ", post=" + post + ", email=" + email + ", address="
                + address + ", mark=" + mark + ", status=" + status
                + ", number=" + number + ", longitude=" + longitude
                + ", latitude=" + latitude + ", customNo=" + customNo
                + ", iconBy=" + Arrays.toString(iconBy) + ", id=" + id
                + ", version=" + version + ", synchStatus=" + synchStatus
                + ", isDefaultCustomer=" + isDefaultCustomer + ", province="
                + province + ", trade=" + trade + ", attrList=" + attrList
                + "]";
    }
}
