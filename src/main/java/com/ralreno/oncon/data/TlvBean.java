package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * A tag/value pair of a pushed control message.
 */
public class TlvBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String tag;
    public String value;
}
