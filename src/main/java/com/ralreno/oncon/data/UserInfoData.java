package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * The user's own profile as the server returns it.
 */
public class UserInfoData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String sex;
    public String district;
    public String district_zh_cn;
    public String district_en;
}
