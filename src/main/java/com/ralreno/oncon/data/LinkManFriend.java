/*
 * Holds one contact entry and derives its index letter from the pinyin of the remark.
 */
package com.ralreno.oncon.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.PinyinUtil;

public class LinkManFriend implements Serializable {
    public String id;
    public String jobs;
    public String department;
    public String mobile;
    public String enterName;
    public String remark;
    public String pinyin;
    public String email;
    public String photo;
    public String onconUUID;

    /**
     * pinyin is set only from remark; an empty remark leaves any earlier value.
     */
    public void genPinyin() {
        if (!TextUtils.isEmpty(remark)) {
            pinyin = PinyinUtil.toPinyin(remark);
        }
    }

    /**
     * Returns the uppercased first letter of pinyin, or "#" when pinyin is empty or starts with
     * something other than an ASCII letter; for example "li" gives "L" and "3d" gives "#".
     */
    public String getSection() {
        String section = "#";
        if (!TextUtils.isEmpty(pinyin)) {
            section = pinyin.substring(0, 1);
            Pattern p = Pattern.compile("[a-zA-Z]");
            Matcher m = p.matcher(section);
            if (m.matches()) {
                section = section.toUpperCase();
            } else {
                section = "#";
            }
        }
        return section;
    }
}
