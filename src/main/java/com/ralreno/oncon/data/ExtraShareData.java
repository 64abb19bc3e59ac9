/*
 * Serializable bundle of extra content for a share action: title, brief, image, video, link,
 * picture list, a local file path with its MIME type, and an int result. original_isSelected
 * starts false.
 */
package com.ralreno.oncon.data;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.ContactCache;

/**
 * 分享需要额外的数据
 */
public class ExtraShareData implements Serializable {


    public String title;

    public String brief;

    public String image_url;


    public String videoPath;

    public String content_url;

    public ArrayList<String> picUrls;

    public ContactCache sharePopupWindow;


    public int result;

    public String videoAlbum;

    // 手机文件路径
    public String filePath;
    // 文件的mimeType
    public String mimeType;

    public boolean original_isSelected = false;

}
