/*
 * Parses the bankicon XML resource into a static map from bank code to icon name, and turns icon
 * names into drawable ids. getBankIcon fills the map on first use through loadBankIcons.
 * getDrawableId returns 0 when no drawable has the given name.
 */
package unnamed;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.ralreno.oncon.R;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 从 res/xml/bankicon 读取银行对应的图标名称
 */
public class BankIconHelper {
	public static HashMap<String, String> bankIcons;

	public static void loadBankIcons(Context context) {
		XmlResourceParser xr = context.getResources().getXml(R.xml.bankicon);
		try {
			// The map is replaced before parsing, so a reload drops the old entries; on a parse
			// error, the entries read so far stay.
			bankIcons = new HashMap<String, String>();
			while (xr.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xr.getEventType() == XmlPullParser.START_TAG) {
					String name = xr.getName();
					if (name.equals("bankicon")) {
						// Attributes are read by position: the first is the bank code and the
						// second is the icon name.
						String key = xr.getAttributeValue(0);
						String value = xr.getAttributeValue(1);// value对应着图片的名称
						bankIcons.put(key, value);
					}
				}
				xr.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static int getDrawableId(Context context, String name) {
		android.content.res.Resources resources = context.getResources();
		return resources.getIdentifier(name, "drawable", context.getPackageName());
	}

	public static String getBankIcon(Context context, String bankCode) {
		if (bankIcons != null) {
			return bankIcons.get(bankCode);
		} else {
			loadBankIcons(context);
			return bankIcons.get(bankCode);

		}
	}
}
