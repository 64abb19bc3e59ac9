// Stand-in for the Baidu Map SDK (clusterutil, com.baidu.mapapi.clusterutil.clustering.Cluster): a group of map items.
package com.baidu.mapapi.clusterutil.clustering;

import java.util.Collection;

public interface Cluster<T> {

    Collection<T> getItems();
}
