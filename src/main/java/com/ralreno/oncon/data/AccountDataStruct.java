package com.ralreno.oncon.data;

/**
 * One stored account row (table "account" of the account database, see AccountHelper): the
 * values of AccountData that are kept per account, so that the login screen can list accounts
 * and the current account can be restored from them.
 */
public class AccountDataStruct {

    private String username;
    private String password;
    private String bindphonenumber;
    private String nationalNumber;
    private String loginType;
    private String onconUuid;
    private String tag;
    private String lasttime;
    private String lastLoginTime;
    private String timestamp;
    private String isautologin;
    private String bindemail;
    private String imUsername;
    private String imPassword;
    private String sipUsername;
    private String sipPassword;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBindphonenumber() {
        return bindphonenumber;
    }

    public void setBindphonenumber(String bindphonenumber) {
        this.bindphonenumber = bindphonenumber;
    }

    public String getNationalNumber() {
        return nationalNumber;
    }

    public void setNationalNumber(String nationalNumber) {
        this.nationalNumber = nationalNumber;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getOnconUuid() {
        return onconUuid;
    }

    public void setOnconUuid(String onconUuid) {
        this.onconUuid = onconUuid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getIsautologin() {
        return isautologin;
    }

    public void setIsautologin(String isautologin) {
        this.isautologin = isautologin;
    }

    public String getBindemail() {
        return bindemail;
    }

    public void setBindemail(String bindemail) {
        this.bindemail = bindemail;
    }

    public String getIMUsername() {
        return imUsername;
    }

    public void setIMUsername(String imUsername) {
        this.imUsername = imUsername;
    }

    public String getIMPassword() {
        return imPassword;
    }

    public void setIMPassword(String imPassword) {
        this.imPassword = imPassword;
    }

    public String getSIPUsername() {
        return sipUsername;
    }

    public void setSIPUsername(String sipUsername) {
        this.sipUsername = sipUsername;
    }

    public String getSIPPassword() {
        return sipPassword;
    }

    public void setSIPPassword(String sipPassword) {
        this.sipPassword = sipPassword;
    }
}
