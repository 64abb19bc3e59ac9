/*
 * Callback for an IM login outcome: either onSuccess, or onError with one of five error codes and
 * a message.
 */
package com.ralreno.oncon.api.core.im.listener;

/**
* 
*   IM上下线监听器
*/
public interface IMLoginoutListener {
	
	public enum ERRORCODE {
		NO_NETWORK,
		ACCOUNT_MISSINFO,
		CONNECT_FAIL,
		ERROR,
		HOST_MISSINFO
	}
	
	public void onSuccess();

	public void onError(ERRORCODE error,String msg);
}
