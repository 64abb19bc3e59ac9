package com.ralreno.onloc.net.http.entry;

/**
 * 按编号查询客户信息的请求项
 */
public class Cust {

    public String customerId;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
