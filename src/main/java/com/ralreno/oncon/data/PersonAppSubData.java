package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * A sub entry (child) of a personal app.
 */
public class PersonAppSubData implements Serializable {

    private static final long serialVersionUID = 1L;
}
