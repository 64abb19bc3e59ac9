// Stand-in for the linphone-android app (org.linphone.views.AddressText): the field holding the address
// to call.
package org.linphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AddressText extends EditText {

    public AddressText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
