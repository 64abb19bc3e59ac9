/*
 * Serializable profile of one enterprise: names, description, image addresses, location, phone,
 * rating, follow state and share link, all held as strings, plus menu entries and advertise
 * images.
 */
package com.ralreno.oncon.data;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.AdvertiseImage;

/**
 * 企业信息
 *
 */
public class EnterData implements Serializable {
    /**
     * 企业code
     */
    public String enter_code;

    /**
     * 名称
     */
    public String enter_name;

    /**
     * 企业简称
     */
    public String enter_simple_name;
    public String enter_description;
    /**
     * logo地址
     */
    public String enter_logo;
    /**
     * 背景图片地址
     */
    public String enter_backgroud_img;
    public String advertise_imgurl;
    /**
     * 广告图片
     */
    public String dvertise_imgid;
    /**
     * 地址
     */
    public String enter_address;
    /**
     * 地理位置
     */
    public String enter_location_latitude;
    /**
     * 地理位置
     */
    public String enter_location_longitude;
    /**
     * 电话
     */
    public String enter_phone;
    public String enter_location_type;
    /**
     * 距离
     */
    public String enter_location_distance;
    /**
     * 累计评分
     */
    public String enter_score;
    /**
     * 累计评论人数
     */
    public String enter_score_count;
    /**
     * 是否关注
     */
    public String is_attention;

    public String share_url;

    /**
     * menus starts as an empty list so items can be added at once, whereas enter_advertise_imglist
     * stays null until it is assigned.
     */
    public ArrayList<MenuData> menus = new ArrayList<MenuData>();
    public ArrayList<AdvertiseImage> enter_advertise_imglist;

}
