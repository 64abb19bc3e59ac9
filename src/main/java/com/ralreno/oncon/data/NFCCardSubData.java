package com.ralreno.oncon.data;

/**
 * One data block read from an NFC card.
 */
public class NFCCardSubData {
    public String type;
    public String protocol;
    public String content;
}
