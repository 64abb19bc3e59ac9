package com.ralreno.oncon.app.im.data;

import java.io.Serializable;

/**
 * A customer of the user's customer list.
 */
public class CustomerData implements Serializable {

    private static final long serialVersionUID = 1L;

    public int customerId;
    public String customerName;
    public String companyName;
    public String managerName;
    public String mobilenum;
}
