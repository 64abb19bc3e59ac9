/*
 * Holds one customer type's id, name and photo flag; each getter passes its field through
 * StringUtil.repNull rather than returning it raw, while the setters store values as given.
 */
package com.ralreno.onloc.entry;

import com.ralreno.onloc.common.util.StringUtil;

public class AttrSpecCustomerType {

    public String typeid;
    public String typename;
    public String isTakePhoto;

    public String getIsTakePhoto() {
        return StringUtil.repNull(isTakePhoto);
    }

    public String getTypeid() {
        return StringUtil.repNull(typeid);
    }

    public String getTypename() {
        return StringUtil.repNull(typename);
    }

    public void setIsTakePhoto(String isTakePhoto) {
        this.isTakePhoto = isTakePhoto;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

}
