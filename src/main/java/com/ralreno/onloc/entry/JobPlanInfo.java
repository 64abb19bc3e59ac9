/*
 * Holds one customer visit plan as a list item: a visit date and time window, a plan state, the
 * customer's name, phone, company and ID, coordinates, a task ID, a reported flag and two progress
 * counts. Every string field starts as an empty string. Each string getter except getIsreported
 * passes its value through StringUtil.repNull, while the setters store their arguments as given. A
 * null set by a caller therefore stays in the field and is handled only when it is read.
 */
package com.ralreno.onloc.entry;

import com.ralreno.onloc.adapter.entry.CommonListItemEntry;
import com.ralreno.onloc.common.util.StringUtil;

public class JobPlanInfo extends CommonListItemEntry {

    /**
     * This is the version number Java serialization checks when the class is serializable.
     * getSerialversionuid returns the same constant.
     */
    public static final long serialVersionUID = 221232315L;
    public String visitDate = ""; //拜访日期
    public String beginTime = ""; //开始时间
    public String endTime = ""; //结束时间
    public String jobplan_state = ""; //任务计划状态
    public String customer_name = ""; //拜访客户名称
    public String customer_tel = ""; //客户电话
    public String customer_complay = ""; //拜访客户公司
    public String longitude = ""; //经度
    public String latitude = ""; //纬度
    public String customerId = ""; //客户ID
    public String job_task_id = ""; //工作计划ID
    /**
     * Defaults to "1", so a plan counts as already reported unless it is set to "0".
     */
    public String isreported = "1"; //0--》待报备；1--》已报备；
    /**
     * Both counts start at 0 and are plain ints. Nothing in this class ties finishcount to
     * totalcount.
     */
    public int totalcount = 0;
    public int finishcount = 0;

    public String getBeginTime() {
        return StringUtil.repNull(beginTime);
    }

    public String getCustomerId() {
        return StringUtil.repNull(customerId);
    }

    public String getCustomer_complay() {
        return StringUtil.repNull(customer_complay);
    }

    public String getCustomer_name() {
        return StringUtil.repNull(customer_name);
    }

    public String getCustomer_tel() {
        return StringUtil.repNull(customer_tel);
    }

    public String getEndTime() {
        return StringUtil.repNull(endTime);
    }

    public int getFinishcount() {
        return finishcount;
    }

    /**
     * Unlike the other string getters, this returns the field without StringUtil.repNull, so a
     * null stored through setIsreported comes back as null.
     */
    public String getIsreported() {
        return isreported;
    }

    public String getJob_task_id() {
        return StringUtil.repNull(job_task_id);
    }

    public String getJobplan_state() {
        return StringUtil.repNull(jobplan_state);
    }

    public String getLatitude() {
        return StringUtil.repNull(latitude);
    }

    public String getLongitude() {
        return StringUtil.repNull(longitude);
    }

    public int getTotalcount() {
        return totalcount;
    }

    public String getVisitDate() {
        return StringUtil.repNull(visitDate);
    }

    /**
     * Each setter stores its argument unchanged, leaving null handling to the getters.
     */
    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomer_complay(String customer_complay) {
        this.customer_complay = customer_complay;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setCustomer_tel(String customer_tel) {
        this.customer_tel = customer_tel;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFinishcount(int finishcount) {
        this.finishcount = finishcount;
    }

    public void setIsreported(String isreported) {
        this.isreported = isreported;
    }

    public void setJob_task_id(String job_task_id) {
        this.job_task_id = job_task_id;
    }

    public void setJobplan_state(String jobplan_state) {
        this.jobplan_state = jobplan_state;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    @Override
    public String toString() {
        // Fields are joined raw rather than through the getters. For example, after
        // setCustomer_name(null) the text contains "customer_name=null", whereas getCustomer_name
        // routes the value through repNull.
        return "JobPlanInfo [visitDate=" + visitDate + ", beginTime=" + beginTime + ", endTime=" + endTime
                + ", jobplan_state=" + jobplan_state + ", customer_name=" + customer_name + ", customer_tel="
                + customer_tel + ", customer_complay=" + customer_complay + ", longitude=" + longitude + ", latitude="
                + latitude + ", customerId=" + customerId + ", job_task_id=" + job_task_id + ", isreported="
                + isreported + ", totalcount=" + totalcount + ", finishcount=" + finishcount + "]";
    }

    /**
     * This static accessor returns the serialization constant declared above.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }


}
