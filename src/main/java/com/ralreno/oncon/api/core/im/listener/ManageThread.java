/*
 * Drains a shared message queue on a pool of worker threads. The supervising loop sleeps for a
 * second while the queue is empty or the pool is full; otherwise it starts one DealThread. Each
 * worker picks its dealers by the manager's type and keeps taking the head of the queue until the
 * queue is empty, then leaves the pool. MsgPacketListener owns the queue, appends to it and
 * interrupts this thread to wake it. Shared counters track messages handled, the slowest single
 * message and the total handling time.
 */
package com.ralreno.oncon.api.core.im.listener;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.dealer.ExtMsgDealer;
import com.ralreno.oncon.api.core.im.dealer.GroupChatMsgDealer;
import com.ralreno.oncon.api.core.im.dealer.GroupMNGMsgDealer;
import com.ralreno.oncon.api.core.im.dealer.P2PChatMsgDealer;
import com.ralreno.oncon.api.core.im.dealer.ZZZMsgDealer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.jivesoftware.smack.packet.Message;

/**
* 
*   消息管理线程
*/
public class ManageThread extends Thread{

	public final static String TAG = "ManageThread";
	/**
	 * Checked once per loop pass, so a sleeping supervisor exits only after its sleep ends.
	 * Running workers are not stopped and keep draining.
	 */
	public boolean stopThread = false;
	public List<Message> messages;
	/**
	 * MsgPacketListener.process overwrites this before start.
	 */
	public int size = 20;//单类消息处理所允许的最大线程数
	public Type type;
	public enum Type {
		p2p,
		group,
		mng,
		ext,
		groupsubject
	}
	
	/**
	 * Synchronized because the supervisor adds workers while each worker removes itself from its
	 * own thread.
	 */
	public List<Thread> threads = Collections.synchronizedList(new LinkedList<Thread>());
	/**
	 * Number of messages handled across all workers of this manager.
	 */
	public AtomicLong count = new AtomicLong(0);
	/**
	 * Longest single handling time seen, in milliseconds.
	 */
	public AtomicLong max = new AtomicLong(0);
	/**
	 * Sum of all handling times, in milliseconds.
	 */
	public AtomicLong total = new AtomicLong(0);
	
	public ManageThread(List<Message> messages,Type type) {
		super();
		this.messages = messages;
		this.type = type;
	}

	@Override
	public void run() {
		while (!stopThread) {
			try {
				// Example: with size 20 and 20 live workers the supervisor sleeps. With messages
				// queued and 3 workers it adds one worker per pass without sleeping, so a burst
				// can reach size workers almost at once.
				if (messages.size()==0||threads.size()>=size) {
					sleep(1000);
					continue;
				}
				if(threads.size()<size){
					DealThread thread = new DealThread();
					threads.add(thread);
					thread.start();
				}
			} catch (InterruptedException e) {
				// An interrupt from MsgPacketListener.process cuts the sleep short, so newly
				// queued messages are picked up at once.
				continue;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A worker makes its dealer instances once and reuses them for every message it removes.
	 */
	public class DealThread extends Thread{
		@Override
		public void run() {
			try {
				if(Type.p2p.ordinal()==type.ordinal()){
					P2PChatMsgDealer dealer = new P2PChatMsgDealer();
					while(messages.size()>0){
						Message msgPacket;
						try {
							// Another worker may empty the list between the size check and this
							// removal. The exception is then ignored and the loop checks the size
							// again.
							msgPacket = messages.remove(0);
						} catch (java.lang.IndexOutOfBoundsException e) {
							continue;
						}
						if(msgPacket==null){
							continue;
						}
						// The elapsed milliseconds feed max and total, and the log line reports
						// the running count, max, total and pool size.
						long s = System.currentTimeMillis();
						dealer.handleP2PMessage(msgPacket);
						long time = System.currentTimeMillis()-s;
						if(time>max.get()){
							max.set(time);
						}
						Log.e(TAG,"Type:"+type.ordinal()+";count:"+count.addAndGet(1)+";max:"+max.get()+";total:"+total.addAndGet(time)+";size:"+threads.size());
					}
				} else if(Type.group.ordinal()==type.ordinal()){
					GroupChatMsgDealer dealer = new GroupChatMsgDealer();
					while(messages.size()>0){
						Message msgPacket;
						try {
							msgPacket = messages.remove(0);
						} catch (java.lang.IndexOutOfBoundsException e) {
							continue;
						}
						if(msgPacket==null){
							continue;
						}
						long s = System.currentTimeMillis();
						dealer.handleGroupMessage(msgPacket);
						long time = System.currentTimeMillis()-s;
						if(time>max.get()){
							max.set(time);
						}
						Log.e(TAG,"Type:"+type.ordinal()+";count:"+count.addAndGet(1)+";max:"+max.get()+";total:"+total.addAndGet(time)+";size:"+threads.size());
					}
				} else if(Type.mng.ordinal()==type.ordinal()){
					GroupMNGMsgDealer groupMNGMsgDealer = new GroupMNGMsgDealer();
					ExtMsgDealer extMsgDealer = new ExtMsgDealer();
					ZZZMsgDealer zzzMsgDealer = new ZZZMsgDealer();
					while(messages.size()>0){
						Message packet;
						try {
							packet = messages.remove(0);
						} catch (java.lang.IndexOutOfBoundsException e) {
							continue;
						}
						if(packet==null){
							continue;
						}
						long s = System.currentTimeMillis();
						String rawBody = packet.getBody();
						// A null or empty body becomes "", which matches none of the tests below,
						// so the packet is timed and counted but not handled.
						String body = TextUtils.isEmpty(rawBody)?"":rawBody.trim();
						// The tests run in order and the first match picks the dealer; a body
						// matching none of them is dropped.
						if (body.startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0")) {//处理群管理消息
							groupMNGMsgDealer.handleGroupMNGMsg(packet);
						} else if (body.startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0")) {//处理扩展类消息
							extMsgDealer.handleMsg(packet);
						} else if (OnconIMMessage.is000Msg(body)) {//处理000打头的消息
							zzzMsgDealer.handleMsg(packet);
						}
						long time = System.currentTimeMillis()-s;
						if(time>max.get()){
							max.set(time);
						}
						Log.e(TAG,"Type:"+type.ordinal()+";count:"+count.addAndGet(1)+";max:"+max.get()+";total:"+total.addAndGet(time)+";size:"+threads.size());
					}
				} else if(Type.groupsubject.ordinal()==type.ordinal()){
					GroupMNGMsgDealer groupMNGMsgDealer = new GroupMNGMsgDealer();
					while(messages.size()>0){
						Message msgPacket;
						try {
							msgPacket = messages.remove(0);
						} catch (java.lang.IndexOutOfBoundsException e) {
							continue;
						}
						if(msgPacket==null){
							continue;
						}
						long s = System.currentTimeMillis();
						groupMNGMsgDealer.handleGroupSubjectMsg(msgPacket);
						long time = System.currentTimeMillis()-s;
						if(time>max.get()){
							max.set(time);
						}
						Log.e(TAG,"Type:"+type.ordinal()+";count:"+count.addAndGet(1)+";max:"+max.get()+";total:"+total.addAndGet(time)+";size:"+threads.size());
					}
				}
			} catch (Throwable e) {
				// Any error ends this worker. Messages still queued are left for other workers or
				// for one the supervisor starts later.
				Log.i(e);
			}finally{
				try {
					// Runs on every exit so the pool slot is freed and the supervisor can start a
					// replacement.
					threads.remove(this);
				} catch (Exception e) {
				}
			}
		}
	}
}
