package com.ralreno.oncon.data;

/**
 * A trial account offered on the login screen.
 */
public class ExperienceAccountData {

    public String title;
    public String name;
    public String accountName;
    public String accountPassword;
    public int headImage;
}
