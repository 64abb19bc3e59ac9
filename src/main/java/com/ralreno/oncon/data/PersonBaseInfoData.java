/*
 * Holds basic person data shared by the enterprise and profile subclasses. name holds an account
 * and its entry separated at the first "@", and sex is a "1"/"0" code.
 */
package com.ralreno.oncon.data;

import android.text.TextUtils;

import java.io.Serializable;

public class PersonBaseInfoData implements Serializable {

    public static final String Sex_male = "1";
    public static final String Sex_female = "0";

    public String name = "";
    public String sex;
    public String enter_code;//入口代码
    public String mobile;

    public String getEnterName() {
        if(TextUtils.isEmpty(name)){
            return "";
        }
        // For "user@ent" this returns "ent"; a name without "@" yields an empty string.
        int position = name.indexOf("@");
        if(position > -1) {
            return name.substring(position + 1);
        }else{
            return "";
        }
    }

    //获取帐号名字
    public String getName() {
        if(TextUtils.isEmpty(name)){
            return "";
        }
        // For "user@ent" this returns "user"; without "@" the whole name is returned.
        int position = name.indexOf("@");
        if(position > -1) {
            return name.substring(0, position);
        }else{
            return name;
        }
    }

    public boolean isFemale() {
        // Any sex value other than "0" or "1", including null, makes both isFemale and isMale
        // false.
        return Sex_female.equals(sex);
    }

    public boolean isMale() {
        return Sex_male.equals(sex);
    }

}
