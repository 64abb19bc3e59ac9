package com.ralreno.oncon.app.home.model;

/**
 * Switches of the enterprise home page.
 */
public class EpTestData {
    public static final boolean DEBUG = false;
}
