/*
 * Carries one field-collection record: a title, text content, up to nine local photo paths,
 * coordinates, a template ID, device and server identifiers, an upload time and a state, plus the
 * template list and the uploaded picture list. Most setters pass their input through
 * StringUtil.repNull. setNid stores its value as given, and getNid applies repNull on read
 * instead. clone makes a shallow copy through Object.clone, so a copy and its original share the
 * same infoTemplateList and picList objects.
 */
package com.ralreno.onloc.entry;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.StringUtil;

import unnamed.AppConfig;

/**
 * 外勤信息收集上传的实体类
 */
public class InfoCollect implements Cloneable {

    /**
     * The fields from title through templateId start as empty strings. id, nid, getTime and states
     * start null until their setters run.
     */
    public String title = "";// 标题名称
    public String content = "";// 收集信息的内容
    public String pic1 = "";// 上传的照片1，指向手机本地的文件路径
    public String pic2 = "";// 上传的照片2，指向手机本地的文件路径
    public String pic3 = "";// 上传的照片3，指向手机本地的文件路径
    /**
     * Photos 4 to 9 are transient, so any serializer that honours that modifier leaves them out
     * while photos 1 to 3 go along. They have setters but no getters here.
     */
    public transient String pic4 = "";// 上传的照片4，指向手机本地的文件路径
    public transient String pic5 = "";// 上传的照片5，指向手机本地的文件路径
    public transient String pic6 = "";// 上传的照片6，指向手机本地的文件路径
    public transient String pic7 = "";// 上传的照片7，指向手机本地的文件路径
    public transient String pic8 = "";// 上传的照片8，指向手机本地的文件路径
    public transient String pic9 = "";// 上传的照片9，指向手机本地的文件路径

    /**
     * The coordinates are kept as text, so callers must parse them before doing any numeric work.
     */
    public String longitude = "";// 经度
    public String latitude = "";// 纬度
    public String templateId = "";// 当前模板id

    public String id;// 信息收集单ID
    public String nid;// 服务器端ID，服务器端唯一标识
    public String getTime;// 上传时间

    /**
     * Both object references start null. clone copies the references, not the objects.
     */
    public InfoJsonBean infoTemplateList;//信息模板实体列表
    public String states;//状态
    public InfoCollPicListJsonBean picList = null;//收集后上传的图片实体列表

    @Override
    public Object clone() {
        // Stays null if super.clone refuses. In that case the exception is logged under
        // AppConfig.LOG_TAG and null is returned, so callers must check the result.
        InfoCollect o = null;
        try {
            o = (InfoCollect) super.clone();
        } catch (CloneNotSupportedException e) {
            Log.logException(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        return o;
    }

    public String getContent() {
        return content;
    }

    public String getGetTime() {
        return getTime;
    }

    public String getId() {
        return id;
    }

    public InfoJsonBean getInfoTemplateList() {
        return infoTemplateList;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * nid is stored raw by setNid, so repNull is applied here when it is read.
     */
    public String getNid() {
        return StringUtil.repNull(nid);
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public InfoCollPicListJsonBean getPicList() {
        return picList;
    }

    public String getStates() {
        return states;
    }

    /**
     * templateId is already kept non-null by setTemplateId, and repNull is applied again on read.
     */
    public String getTemplateId() {
        return StringUtil.repNull(templateId);
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = StringUtil.repNull(content);
    }

    public void setGetTime(String getTime) {
        this.getTime = StringUtil.repNull(getTime);
    }

    public void setId(String id) {
        this.id = StringUtil.repNull(id);
    }

    public void setInfoTemplateList(InfoJsonBean infoTemplateList) {
        this.infoTemplateList = infoTemplateList;
    }

    public void setLatitude(String latitude) {
        this.latitude = StringUtil.repNull(latitude);
    }

    public void setLongitude(String longitude) {
        this.longitude = StringUtil.repNull(longitude);
    }

    /**
     * Unlike the other setters, this stores the argument without StringUtil.repNull.
     */
    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setPic1(String pic1) {
        this.pic1 = StringUtil.repNull(pic1);
    }

    public void setPic2(String pic2) {
        this.pic2 = StringUtil.repNull(pic2);
    }

    public void setPic3(String pic3) {
        this.pic3 = StringUtil.repNull(pic3);
    }

    public void setPic4(String pic4) {
        this.pic4 = StringUtil.repNull(pic4);
    }

    public void setPic5(String pic5) {
        this.pic5 = StringUtil.repNull(pic5);
    }

    public void setPic6(String pic6) {
        this.pic6 = StringUtil.repNull(pic6);
    }

    public void setPic7(String pic7) {
        this.pic7 = StringUtil.repNull(pic7);
    }

    public void setPic8(String pic8) {
        this.pic8 = StringUtil.repNull(pic8);
    }

    public void setPic9(String pic9) {
        this.pic9 = StringUtil.repNull(pic9);
    }

    public void setPicList(InfoCollPicListJsonBean picList) {
        this.picList = picList;
    }

    public void setStates(String states) {
        this.states = StringUtil.repNull(states);
    }

    /**
     * Replaces null with an empty string by hand instead of using StringUtil.repNull. After any
     * call, templateId is non-null.
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
        if (this.templateId == null) {
            this.templateId = "";
        }
    }

    public void setTitle(String title) {
        this.title = StringUtil.repNull(title);
    }
}
