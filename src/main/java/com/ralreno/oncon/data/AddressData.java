package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * A postal address of the user's profile.
 */
public class AddressData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String mobile;
    public String telephone;
    public String address;
    public String district;
    public String postcode;
}
