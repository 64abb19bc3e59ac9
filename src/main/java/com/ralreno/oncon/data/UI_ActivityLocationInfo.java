package com.ralreno.oncon.data;

public class UI_ActivityLocationInfo implements java.io.Serializable {
}
