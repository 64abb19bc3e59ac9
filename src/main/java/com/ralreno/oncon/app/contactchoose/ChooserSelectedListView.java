package com.ralreno.oncon.app.contactchoose;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The picked-contacts bar of the stand-alone contact chooser: the same bar as the IM one, but its
 * picks are its own (the chooser returns them as its result) rather than the shared selection.
 */
public class ChooserSelectedListView extends com.ralreno.oncon.app.im.contact.ChooserSelectedListView {

    private LinkedHashMap<String, Object> members;

    public ChooserSelectedListView(Context context) {
        super(context);
    }

    public ChooserSelectedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public HashMap<String, Object> getMembers() {
        if (members == null) {
            members = new LinkedHashMap<String, Object>();
        }
        return members;
    }
}
