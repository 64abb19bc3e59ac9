/*
 * getItems returns the held cluster's items only when LocationService.channel equals
 * "MAP_TYPE_BAIDU" and a cluster is set; in every other case it returns null.
 */
package unnamed;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.ralreno.onloc.locqry.LocInfo;

import java.util.Collection;

public class ClusterItemsHolder<T extends LocInfo> {
	public Cluster cluster;
	
	public Collection<T> getItems(){
		if(LocationService.channel.equals("MAP_TYPE_BAIDU")){
			if(this.cluster != null){
				return this.cluster.getItems();
			}
			return null;
		}else{
			return null;
		}
		
	}

}
