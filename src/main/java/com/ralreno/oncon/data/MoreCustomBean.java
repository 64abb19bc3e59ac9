package com.ralreno.oncon.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The app groups of the "more" tab as cached.
 */
public class MoreCustomBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<MoreFragmentAppGroupData> moreFragmentAppGroupDatas;
}
