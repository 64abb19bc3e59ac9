/*
 * Describes one phone log file entry: when it was added, when and with what status it was fetched,
 * its ID, storage path and type, the phone number, and the processing time. Every field is a
 * string that starts null. The accessors copy values unchanged, so no format for the time fields
 * is enforced here.
 */
package com.ralreno.onloc.entry;

/**
 * 手机日志数据文件
 */
public class MobileLocLogBean implements Cloneable {

    public String add_time;//日志记录的时间
    /**
     * fetch_date and fetch_status stay null until their setters are called.
     */
    public String fetch_date;//取数据的时间，默认为空
    public String fetch_status;//取数据的状态，默认为空
    public String log_id;//手机日志的id
    public String log_path;//手机日志的存放路径
    public String log_type;//手机日志的类型
    public String sim_id;//手机号的号码
    public String deal_time;//处理时间

    public String getAdd_time() {
        return add_time;
    }

    public String getDeal_time() {
        return deal_time;
    }

    public String getFetch_date() {
        return fetch_date;
    }

    public String getFetch_status() {
        return fetch_status;
    }

    public String getLog_id() {
        return log_id;
    }

    public String getLog_path() {
        return log_path;
    }

    public String getLog_type() {
        return log_type;
    }

    public String getSim_id() {
        return sim_id;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setDeal_time(String deal_time) {
        this.deal_time = deal_time;
    }

    public void setFetch_date(String fetch_date) {
        this.fetch_date = fetch_date;
    }

    public void setFetch_status(String fetch_status) {
        this.fetch_status = fetch_status;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public void setLog_path(String log_path) {
        this.log_path = log_path;
    }

    public void setLog_type(String log_type) {
        this.log_type = log_type;
    }

    public void setSim_id(String sim_id) {
        this.sim_id = sim_id;
    }

}
