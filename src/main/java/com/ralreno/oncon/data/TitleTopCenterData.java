package com.ralreno.oncon.data;

/**
 * An entry of the title bar's drop-down menu.
 */
public class TitleTopCenterData {

    public String name;
}
