package com.ralreno.onloc.entry;

import java.util.ArrayList;

public class InfoJsonBean {
    /**
     * The field is named infoTemplate while the accessors use infoTemplateList, so any name-based
     * mapping sees different keys.
     */
    public ArrayList<ExtInfoCollect> infoTemplate;//信息模板集合

    public ArrayList<ExtInfoCollect> getInfoTemplateList() {
        return infoTemplate;
    }

    public void setInfoTemplateList(ArrayList<ExtInfoCollect> infoTemplateList) {
        this.infoTemplate = infoTemplateList;
    }
}
