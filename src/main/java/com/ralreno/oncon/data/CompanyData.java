/*
 * Describes one enterprise entry in the user's company contact list as plain public fields that
 * can be serialized. The static helpers check a role string for an admin role name by substring
 * search, and isPrimary reads the isprimary flag.
 */
package com.ralreno.oncon.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 政企通讯录
 *
 */
public class CompanyData implements Serializable {
    public static final String EMAIL_ADMIN = "email_admin";// 企业邮箱管理员
    public static final String ORDERS_ADMIN = "orders_admin";
    public static final String TREE_ADMIN = "tree_admin";// 结构树管理员
    public static final String CUSTOMER_ADMIN = "customer_admin";
    public static final String EIP_ADMIN = "eip_admin";// 企业号管理员
    public static final String CLUSTER_ADMIN = "cluster_admin";// 群组管理员
    public static final String HRS_ADMIN = "hrs_admin";// HR管理员
    public static final String SURVEY_ADMIN = "survey_admin";// 调查问卷管理员
    public String enterCode;
    public String enterName;
    public String enterAlias;
    public String auth;
    public String role;
    /**
     * 所属企业标识，"1" 表示所属企业
     */
    public String isprimary;
    public String eip_role;
    public String enterEnname;

    /**
     * 企业审核状态
     */
    public String auditStatus;
    public boolean isSelect = false;
    public long _id;

    public CompanyData() {
        super();
    }

    /**
     * Null or empty input returns false. Otherwise indexOf finds the role name anywhere in the
     * string, so a value such as "tree_admin,eip_admin" matches.
     */
    public static boolean isEipAdmin(String roles) {
        return !TextUtils.isEmpty(roles) && roles.indexOf(EIP_ADMIN) > -1;
    }

    public static boolean isHrAdmin(String roles) {
        return !TextUtils.isEmpty(roles) && roles.indexOf(HRS_ADMIN) > -1;
    }

    /**
     * TextUtils.equals accepts null, so an unset isprimary gives false instead of throwing.
     */
    public boolean isPrimary() {
        return TextUtils.equals("1", isprimary);
    }

}
