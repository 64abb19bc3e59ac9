package com.ralreno.oncon.data;

public class ActivityCompanyInfo implements java.io.Serializable {
}
