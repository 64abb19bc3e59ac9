// Stand-in for the AMap SDK (com.amap.api.services.cloud.CloudItemDetail): one item of AMap's cloud data.
package com.amap.api.services.cloud;

public class CloudItemDetail {
}
