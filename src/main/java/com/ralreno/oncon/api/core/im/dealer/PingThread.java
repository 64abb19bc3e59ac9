/*
 * Background loop that keeps the XMPP connection alive. About once a minute it reads network,
 * phone-idle, screen and foreground state. It sends a Smack Ping when one is due, and calls
 * reLogin when the connection is down or a ping got no reply. Each pass compares current states
 * with the isLast* fields from the previous pass. It also reads the static timestamps
 * MsgPacketListener.lastRecvMsgTime and IQPacketListener.receivePingTime. The loop ends when
 * willStop is set or a conflict is seen, and a Java thread cannot be restarted once run returns.
 */
package com.ralreno.oncon.api.core.im.dealer;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.data.Constants;
import com.ralreno.oncon.api.core.im.listener.IQPacketListener;
import com.ralreno.oncon.api.core.im.listener.MsgPacketListener;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.util.TaskUtil;

import org.jivesoftware.smackx.ping.packet.Ping;

import unnamed.DeviceHelper;

public class PingThread extends Thread {
	/**
	 * Time the last ping was sent. 0 means no ping yet, which triggers an immediate first ping
	 * once connected.
	 */
	public long startPingTime;
	/**
	 * These snapshots from the previous pass detect changes such as the screen turning on or the
	 * app coming to the front.
	 */
	public boolean isLastMobileOn = false;
    public boolean isLastWifiOn = false;
    public boolean isLastPhoneIdle = false;
    public boolean isLastScreenOn = false;
    public boolean isLastTopActivity = false;
    /**
     * Checked only at the top of each pass, so setting it ends the loop after the current sleep,
     * which can be up to a minute or a timeDelay.
     */
    public boolean willStop=false;
    /**
     * The context is captured when the thread object is constructed.
     */
    public Context mContext=OnconIMCore.getInstance().getContext();
    
    public boolean isWillStop() {
		return willStop;
	}

	public void setWillStop(boolean willStop) {
		this.willStop = willStop;
	}

	@Override
    public void run() {
    	// One Ping instance is reused for every send.
    	Ping ping = new Ping();
        while (!willStop) {
            try {
            	boolean isMobileOn = ConnectionManager.getInstance().isMobileOn();
                boolean isWifiOn = ConnectionManager.getInstance().isWifiOn();
                boolean isPhoneIdle = ConnectionManager.getInstance().isPhoneIdle();
                boolean isScreenOn	= DeviceHelper.isScreenOn2(mContext);
                boolean isTopActivity = TaskUtil.isTopActivity(mContext, mContext.getPackageName());
                // Clearing the conflict flag here means a conflict check later in this same pass
                // will not stop the thread while the app is on screen in front.
                if(isScreenOn && isTopActivity){
                	ConnectionManager.getInstance().setConflict(false);
                }
                // Taken when there is no usable network: Wi-Fi is off and it is not the case that
                // mobile is on with the phone idle. For example, Wi-Fi off, mobile on and a call
                // in progress makes isPhoneIdle false and lands here.
                if((!isWifiOn) && !(isPhoneIdle && isMobileOn)){
                	Log.e(Constants.LOG_TAG, "PingThread.2."+"System.currentTimeMillis():" + System.currentTimeMillis()
			                			+",lastRecvMsgTime:"+ MsgPacketListener.lastRecvMsgTime
			                			+",startPingTime:"+startPingTime
			                			+",receivePingTime:"+IQPacketListener.receivePingTime
			                			+",isLastMobileOn:" + isLastMobileOn + ",isMobileOn:" + isMobileOn
			                			+",isLastPhoneIdle:" + isLastPhoneIdle + ",isPhoneIdle:" + isPhoneIdle
			                			+",isLastWifiOn:" + isLastWifiOn + ",isWifiOn:" + isWifiOn);

                	ConnectionManager.getInstance().notifyStatusChanged(1);
                	try {
                		Thread.sleep(1000 * 60);
					} catch (InterruptedException e) {
						Log.i(Constants.LOG_TAG, "ping wakeup1");
					} catch (Exception e) {
					}
                }else {
                	Log.e(Constants.LOG_TAG, "PingThread."+"System.currentTimeMillis():" + System.currentTimeMillis()
                			+",lastRecvMsgTime:"+ MsgPacketListener.lastRecvMsgTime
                			+",startPingTime:"+startPingTime
                			+",receivePingTime:"+IQPacketListener.receivePingTime
                			+",isLastMobileOn:" + isLastMobileOn + ",isMobileOn:" + isMobileOn
                			+",isLastPhoneIdle:" + isLastPhoneIdle + ",isPhoneIdle:" + isPhoneIdle
                			+",isLastWifiOn:" + isLastWifiOn + ",isWifiOn:" + isWifiOn);
                	
                	if (ConnectionManager.getInstance().isConnected()) {
                		ConnectionManager.getInstance().notifyStatusChanged(0);
                		// On the first connected pass, sends a ping, records its time and waits a
                		// minute.
                		if (startPingTime==0) {
                    		ConnectionManager.getInstance().sendPacket(ping);
                        	startPingTime = System.currentTimeMillis();
                        	Log.e(Constants.LOG_TAG, "PingThread.startPingTime1:"+startPingTime);
                        	try {
                        		Thread.sleep(1000 * 60);
							} catch (InterruptedException e) {
								Log.i(Constants.LOG_TAG, "ping wakeup2");
							} catch (Exception e) {
							}
						}else if (isLastPhoneIdle == isPhoneIdle && isLastMobileOn == isMobileOn && isLastWifiOn == isWifiOn) {
							// Reached only when no network or idle state changed since the last
							// pass; any change goes to the reLogin branch below. If a message
							// arrived within the last minute, the connection counts as alive and
							// nothing is sent.
							if (System.currentTimeMillis() - MsgPacketListener.lastRecvMsgTime > 1000 * 60) {
								// Reconnects when at least 20 s have passed since the last ping
								// and no ping reply came after it. For example, a ping at t=0 with
								// receivePingTime still 0 and now t=25 s leads to reLogin.
								if (System.currentTimeMillis() - startPingTime >= 1000 * 20 && (IQPacketListener.receivePingTime==0 || IQPacketListener.receivePingTime < startPingTime)) {// 什么情况下需要重连
									if (ConnectionManager.getInstance().isConflict()) {
										// 冲突时停止ping
										try {
											Thread.sleep(1000 * 60);
										} catch (InterruptedException e) {
											Log.i(Constants.LOG_TAG, "ping wakeup4");
										} catch (Exception e) {
										}
										// Returning ends run, so a conflict stops this thread for
										// good; the other conflict returns below do the same.
										return;
									}
									Log.e(Constants.LOG_TAG, "PingThread.reLogin1");
									ConnectionManager.getInstance().reLogin();
									try {
										// Waits for the delay supplied by ConnectionManager before
										// the next pass.
										Thread.sleep(ConnectionManager.getInstance().timeDelay());
									} catch (InterruptedException e) {
										Log.i(Constants.LOG_TAG, "ping wakeup5");
									} catch (Exception e) {
									}
								}else {
									// A ping goes out when the screen turns on while in front,
									// when the app comes to the front, or once the last ping is 5
									// minutes old. In front with a ping under 5 minutes old,
									// nothing is sent.
									if(!isLastScreenOn && isScreenOn && isTopActivity){
										ConnectionManager.getInstance().sendPacket(ping);
										startPingTime = System.currentTimeMillis();
										Log.e(Constants.LOG_TAG, "PingThread.startPingTime3:"+startPingTime);
									}else if(!isLastTopActivity && isTopActivity){
										ConnectionManager.getInstance().sendPacket(ping);
										startPingTime = System.currentTimeMillis();
										Log.e(Constants.LOG_TAG, "PingThread.startPingTime4:"+startPingTime);
									}else if(isScreenOn && isTopActivity && System.currentTimeMillis() - startPingTime >= 1000 * 60 * 5){
										ConnectionManager.getInstance().sendPacket(ping);
										startPingTime = System.currentTimeMillis();
										Log.e(Constants.LOG_TAG, "PingThread.startPingTime5:"+startPingTime);
									}else if(isScreenOn && isTopActivity){
										//当前在前台
									}else if(System.currentTimeMillis() - startPingTime >= 1000 * 60 * 5){
										ConnectionManager.getInstance().sendPacket(ping);
										startPingTime = System.currentTimeMillis();
										Log.e(Constants.LOG_TAG, "PingThread.startPingTime6:"+startPingTime);
									}
									try {
										Thread.sleep(1000 * 60);
									} catch (InterruptedException e) {
										Log.i(Constants.LOG_TAG, "ping wakeup6");
									} catch (Exception e) {
									}
								}
							}else {
								try {
									Thread.sleep(1000 * 60);
								} catch (InterruptedException e) {
									Log.i(Constants.LOG_TAG, "ping wakeup3");
								} catch (Exception e) {
								}
							}
						}else {
							// A change in mobile, Wi-Fi or idle state since the last pass forces
							// reLogin unless a conflict is flagged.
							if (ConnectionManager.getInstance().isConflict()) {
								Log.e(Constants.LOG_TAG, "PingThread.conflict");
								// 冲突时停止ping
								try {
									Thread.sleep(1000 * 60);
								} catch (InterruptedException e) {
									Log.i(Constants.LOG_TAG, "ping wakeup11");
								} catch (Exception e) {
								}
								return;
							}
							Log.e(Constants.LOG_TAG, "PingThread.reLogin3");
							ConnectionManager.getInstance().reLogin();
							try {
								Thread.sleep(ConnectionManager.getInstance().timeDelay());
							} catch (InterruptedException e) {
								Log.i(Constants.LOG_TAG, "ping wakeup12");
							} catch (Exception e) {
							}
						}
                	}else if (2 == ConnectionManager.getInstance().getConnectionStatus()) {
                		// Connection status 2 only waits a minute without reconnecting.
                		try {
                			Thread.sleep(1000 * 60);
						} catch (InterruptedException e) {
							Log.i(Constants.LOG_TAG, "ping wakeup10");
						} catch (Exception e) {
						}
					}else {
						// When not connected and the status is not 2, reconnects unless a conflict
						// is flagged.
						if (ConnectionManager.getInstance().isConflict()) {
							Log.e(Constants.LOG_TAG, "PingThread.conflict");
							// 冲突时停止ping
							try {
								Thread.sleep(1000 * 60);
							} catch (InterruptedException e) {
								Log.i(Constants.LOG_TAG, "ping wakeup8");
							} catch (Exception e) {
							}
							return;
						}
						Log.e(Constants.LOG_TAG, "PingThread.reLogin2");
						ConnectionManager.getInstance().reLogin();
						try {
							Thread.sleep(ConnectionManager.getInstance().timeDelay());
						} catch (InterruptedException e) {
							Log.i(Constants.LOG_TAG, "ping wakeup9");
						} catch (Exception e) {
						}
					}
                }
                
                // Snapshots are saved only at the end of a pass. An exception earlier in the pass
                // keeps the previous values, and a conflict return skips this step.
                isLastMobileOn = isMobileOn;
                isLastWifiOn = isWifiOn;
                isLastScreenOn = isScreenOn;
                isLastTopActivity = isTopActivity;
                isLastPhoneIdle = isPhoneIdle;
                
            } catch (Exception e) {
            	// Any exception is logged and the loop continues at once, without sleeping.
            	Log.e(Constants.LOG_TAG, e.getMessage(),e);
            }
        }
    }
}
