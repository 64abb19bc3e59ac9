/*
 * Holds one picture entry of a collected record: a type label and a URL. Each setter passes its
 * value through StringUtil.repNull, while the getters return the stored values unchanged.
 */
package com.ralreno.onloc.entry;

import com.ralreno.onloc.common.util.StringUtil;

public class InfoCollPicUrlJsonBean {
    public String type;//图片信息属性
    public String url;//图片信息url

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setType(String type) {
        this.type = StringUtil.repNull(type);
    }

    public void setUrl(String url) {
        this.url = StringUtil.repNull(url);
    }
}
