package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * A text template for SMS invitations; href is the download link put after the text.
 */
public class SMSTemplateData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String text;
    public String href;
    public String img;
}
