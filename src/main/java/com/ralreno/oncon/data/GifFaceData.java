package com.ralreno.oncon.data;

import android.content.res.Resources;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One face (emoji / gif) or one face group, as a row of the gifface table: a group row
 * (isclassImage "1") heads the faces of its class_name, which buildAll puts in subs. Bundled
 * faces (isdefault "1") are drawables named image_name; others load from suburl + file name.
 * The filter list of the speak-image screen uses the two resource ids only.
 */
public class GifFaceData implements Serializable {

	/** Side of a face put into the input text, in px (24dp). */
	public static int faceInputBigW = (int) (24 * Resources.getSystem().getDisplayMetrics().density);
	/** Side of a face in a small text (e.g. a list summary), in px (16dp). */
	public static int faceInputSmallW = (int) (16 * Resources.getSystem().getDisplayMetrics().density);

	public String image_name;
	public String isdefault = "0";
	public String image_des;
	public String image_des_en;
	public String class_name;
	public String isclassImage = "0";
	public String extension_name;
	public String suburl;
	public int sort = -1;
	/** "send" sends the face as its own message; "input" puts it into the text. */
	public String actiontype = "send";

	public ArrayList<GifFaceData> subs = new ArrayList<GifFaceData>();
	/** The add key shown after the faces of a downloaded group. */
	public boolean isSpec;

	public int image_ResourceID;
	public int text_ResourceID;

	public boolean isDefault() {
		return "1".equals(isdefault);
	}

	public boolean isInputEmoji() {
		return "input".equals(actiontype);
	}

	public boolean isClassImage() {
		return "1".equals(isclassImage);
	}

	/** The description in the app's language (English when set, else the stored one). */
	public String getDes() {
		if ("en".equals(Locale.getDefault().getLanguage()) && !TextUtils.isEmpty(image_des_en)) {
			return image_des_en;
		}
		return image_des;
	}
}
