/*
 * Base for XML request messages. The constructor creates a root "message" node, and each set
 * method adds one child node to it. Subclasses add their own children, implement response to parse
 * a reply stream and getResult to return what was parsed. toString serializes the tree.
 */
package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * 生成请求消息体
 * 
 */
public abstract class RequestMessage {
	public static final String ATTRIB_VERSION = "version";
	public static final String VERSION = "1.0.1";

	public static final String ACTION_MODIFY = "modify";
	public static final String ACTION_GET = "get";
	public static final String ACTION_QUERY = "query";
	public static final String ACTION_CONDITIONQUERY = "condition_query";
	public static final String ACTION_REPORT = "report";
	public static final String ACTION_REQ = "request";
	public static final String ACTION_RES = "response";
	
	public String id;
	public String status;
	
	public XmlNode params;
	
	public RequestMessage(){
		super();
		this.params = new XmlNode("message");
	}
	
	/**
	 * get a random number between 100000 and 999999<br>
	 * 随机生成序列编号串
	 */
	private String getRandomNum(){
		Random rand = new Random();
		// nextInt(900000) yields 0 to 899999, so the id is always a six-digit number from 100000
		// to 999999; a new Random is created on each call.
		int randNum = 100000 + rand.nextInt(900000);
		
		return String.valueOf(randNum);
	}
	
	@Override
	public void finalize() throws Throwable {
		super.finalize();
		// Once params is cleared here, toString returns an empty string instead of failing.
		params = null;
	}
	
	public void setId(){
		XmlNode tmpNode = new XmlNode("id",
				getRandomNum());
		
		this.params.addChild(tmpNode);
	}
	
	public void setFrom(){
		// The from value is always "0".
		XmlNode tmpNode = new XmlNode("from",
				"0");
		
		this.params.addChild(tmpNode);
	}
	
	public void setType(final String type){
		XmlNode tmpNode = new XmlNode("type",
				type);
		
		this.params.addChild(tmpNode);
	}

	/**
	 * 添加扩展字符串
	 * @param extension
	 */
	public void setExtension(final String extension){
		XmlNode tmpNode = new XmlNode("extension",
				extension);
		
		this.params.addChild(tmpNode);
	}
	
	public void setAction(final String action){
		XmlNode tmpNode = new XmlNode("action",
				action);
		
		this.params.addChild(tmpNode);
	}

	
	public void setContacts(final ArrayList<String> usernameList) {

		// Adds one contact child per name, in list order, under a single contacts node; an empty
		// list still adds an empty contacts node.
		XmlNode mainNode = new XmlNode("contacts");
		int index = 0;

		for (index = 0; index < usernameList.size(); index++) {
			XmlNode tmpNode = new XmlNode("contact",
					usernameList.get(index));
			mainNode.addChild(tmpNode);
		}

		this.params.addChild(mainNode);
	}
	
	public abstract Object getResult();
	public abstract void response(final InputStream inputStream);
	
	@Override
	public String toString(){
		if(null == params) return "";
		
		return params.toString();
	}
}
