package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * A contact of the personal (server-side) address book.
 */
public class PersonalContactData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String uuid;
    public String contactId;
    public String name;
    public String hphone;
    public String ofphone;
    public String mphone1;
    public String mphone2;
    public String mphone3;
    public String fax;
    public String email1;
    public String email2;
    public String email3;
    public String company;
    public String department;
    public String title;
    public String faddress;
    public String waddress;
    public String homepage;
    public String onconaccount;
    public String photo;
    public String account;
    public String op;
}
