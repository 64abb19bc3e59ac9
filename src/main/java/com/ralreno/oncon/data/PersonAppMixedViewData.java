package com.ralreno.oncon.data;

import android.widget.ProgressBar;

/**
 * A personal app together with the progress bar of its download.
 */
public class PersonAppMixedViewData {
    public PersonAppData personAppData;
    public ProgressBar downloadPB;
}
