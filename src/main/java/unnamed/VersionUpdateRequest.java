/*
 * Builds a login-device report message and parses the server's reply into an UpdateInfo. The
 * constructor fills the inherited root node with the version attribute, a random id, the report
 * type and action, and userid. It also adds a device block, devtype "android", appid from the
 * application package name and ptype from Build.BRAND. response reads the reply with an XML pull
 * parser, and getResult returns the parsed versionInfo.
 */
package unnamed;

import android.os.Build;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 上报登录设备的请求
 * 
 */
public class VersionUpdateRequest extends
		RequestMessage {
	public static final String REPORT_LOGIN_DEVICE_TYPE = "m2d_report_login_device";

	public UpdateInfo versionInfo = null;

	public VersionUpdateRequest(String userId, String phoneType, String mobModel) {
		initParams(userId, phoneType, mobModel);
	}

	private void initParams(String userId, String phoneType, String mobModel) {
		// 设置"version"的值
		this.params.setAttribute("version", VERSION);
		
		this.setId(); // 设置"id"
		this.setType(REPORT_LOGIN_DEVICE_TYPE);
		this.setAction(ACTION_REPORT);

		this.setUserId(userId);
		// The arguments swap order here: mobModel becomes dversion and phoneType becomes dtype.
		this.addDeviceInfo(mobModel, phoneType);
		
		XmlNode tmpNode = new XmlNode("devtype", "android");
		this.params.addChild(tmpNode);
		tmpNode = new XmlNode("appid", MyApplication.getApplicationInstance().getPackageName());
		this.params.addChild(tmpNode);
		tmpNode = new XmlNode("ptype", Build.BRAND);
		this.params.addChild(tmpNode);
	}

	/** 设置user元素 */
	private void setUserId(final String userId) {
		XmlNode tmpNode = new XmlNode("userid",
				userId);
		this.params.addChild(tmpNode);
	}

	@Override
	public void response(InputStream in) {
		// With no stream nothing is parsed and versionInfo is left as it was.
		if (in == null) {
			return;
		}

		try {
			// 创建PULL解析工厂
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlParser = factory.newPullParser();
			// 设置输入流
			xmlParser.setInput(in, "utf-8");
			// 获取事件
			int eventCode = xmlParser.getEventType();
			String tagName = null;
			// 当xmlDoc没有遍历完之前,一直遍历
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				// 获得标签名
				tagName = xmlParser.getName();
				// Only start tags are acted on. A versioninfo tag creates a fresh UpdateInfo, so a
				// later versioninfo replaces an earlier one, and the five field tags fill
				// whichever object is current. A field tag that comes before any versioninfo finds
				// versionInfo null; the resulting NullPointerException is logged by the catch-all
				// below and ends the parse.
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					if ("id".equals(tagName)) {
						// 如果为<id>，则不处理
					} else if ("versioninfo".equals(tagName)) {
						// 如果是起始标签<versioninfo>，则声明updateInfo对象
						versionInfo = new UpdateInfo();
					} else if ("version".equals(tagName)) {
						// 如果为<version>去取<version>标签里面的值
						String ver = xmlParser.nextText();
						versionInfo.setVersion(ver);
					} else if ("url".equals(tagName)) {
						String url = xmlParser.nextText();
						versionInfo.setUrl(url);
					} else if ("date".equals(tagName)) {
						String date = xmlParser.nextText();
						versionInfo.setDate(date);
					} else if ("content".equals(tagName)) {
						String content = xmlParser.nextText();
						versionInfo.setContent(content);
					} else if ("isEnforce".equals(tagName)) {
						String isEnforce = xmlParser.nextText();
						versionInfo.setIsEnforce(isEnforce);
					}
					break;
				}
				eventCode = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
		} catch (IOException e) {
			Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
		} catch(Exception e){
			Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
		}finally {
			// The stream is closed here on every path, so callers must not reuse it after response
			// returns.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
				}
			}

		}
	}

	@Override
	public Object getResult() {
		// Null until response sees a versioninfo tag.
		return versionInfo;
	}

	/**
	 * 添加设备信息节点
	 */
	private void addDeviceInfo(final String dVersion, final String dType) {
		// The device node holds dtype before dversion.
		XmlNode tmpNode = new XmlNode("device");
		XmlNode tempNodetype = new XmlNode(
				"dtype", dType);
		tmpNode.addChild(tempNodetype);
		XmlNode tempNodeversoin = new XmlNode(
				"dversion", dVersion);
		tmpNode.addChild(tempNodeversoin);
		this.params.addChild(tmpNode);
	}
}
