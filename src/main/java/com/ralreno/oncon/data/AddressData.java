package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * A postal address of the user's profile.
 */
public class AddressData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    /** The member (account) the address belongs to. */
    public String member;
    public String name;
    public String mobile;
    public String telephone;
    public String address;
    public String district;
    /** The district's name in Chinese and in English. */
    public String district_zh_cn;
    public String district_en;
    public String postcode;
}
