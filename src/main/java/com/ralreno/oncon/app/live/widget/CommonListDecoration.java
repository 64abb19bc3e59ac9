package com.ralreno.oncon.app.live.widget;

/** The list divider of the live screens; the same as the common one. */
public class CommonListDecoration extends com.ralreno.oncon.module.service.widget.CommonListDecoration {

    public CommonListDecoration() {
        super();
    }

    public CommonListDecoration(int insetLeft, int dividerHeight) {
        super(insetLeft, dividerHeight);
    }
}
