/*
 * Turns one received text message into header fields plus a list of tag-length-value entries. The
 * constructor reads a four-digit decimal length. Only when that length equals the GBK byte count
 * of the whole string does it slice the header from fixed positions up to index 44. Anything after
 * index 44 goes to toTlvBean, which takes one entry at a time and recurses on the remainder. A
 * parse failure anywhere is printed, and the fields not yet reached stay null.
 */
package com.ralreno.onloc.net.udp;

import java.util.ArrayList;
import java.util.List;

public class ResponseMessage {
	/*
	 * 0-3         : 消息长度，整个消息包括消息头和消息内容
	 * 4-7         : 命令编码
	 * 8-17        : 请求编号
	 * 18-19       : 协议版本号
	 * 20-23       : _IMEI的长度
	 * 24-43       : _IMEI，取该段末尾与_IMEI长度相等的部分
	 */
		public String content;
		public int length;
		public String commandId;
		public String reqId;
		public String version;
		public String imei;
		public List<TlvBean> list = new ArrayList<TlvBean>();
	
	/**
	 * Only data is parsed; content is stored exactly as passed.
	 */
	public ResponseMessage(String data,String content) {
		try {
			this.content = content;
			length = Integer.parseInt(data.substring(0, 4));
			// On a mismatch the constructor stops here, so commandId, reqId, version, imei and
			// list stay unset.
			if(length == data.getBytes("GBK").length){
				commandId = data.substring(4, 8);
				reqId = data.substring(8, 18);
				version = data.substring(18, 20);
				int idLen = Integer.parseInt(data.substring(20, 24));
				// The identifier sits right-aligned in the 24-44 window; an idLen of 15 takes
				// substring(29, 44).
				imei = data.substring(44-idLen, 44);
				if(44<data.length()){
					toTlvBean(data.substring(44));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each entry is a 4-char tag, a 4-digit decimal length and that many value chars. For example,
	 * "0001" + "0003" + "abc" gives lengthInt 11, and recursion continues on whatever follows
	 * index 11.
	 */
	private void toTlvBean(String con){
		String tag = con.substring(0, 4);
		String length = con.substring(4, 8);
		int lengthInt = 8+Integer.parseInt(length);
		String value = con.substring(8, lengthInt);
		
		TlvBean bean = new TlvBean();
		bean.setLength(length);
		bean.setTag(tag);
		bean.setValue(value);
		list.add(bean);
		// Recursion ends when an entry ends exactly at the end of the string. A short tail throws
		// into the constructor's catch, and entries already added stay in list.
		if(lengthInt<con.length()){
			toTlvBean(con.substring(lengthInt));
		}
		
	}

	public String getCommandId() {
		return commandId;
	}

	public String getContent() {
		return content;
	}

	public String getImei() {
		return imei;
	}

	public int getLength() {
		return length;
	}

	public List<TlvBean> getList() {
		return list;
	}

	public String getReqId() {
		return reqId;
	}

	public String getVersion() {
		return version;
	}

	public void setCommandId(String commandId) {
		this.commandId = commandId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setList(List<TlvBean> list) {
		this.list = list;
	}

	public void setReqId(String reqId) {
		this.reqId = reqId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	
	
}
