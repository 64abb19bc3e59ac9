package unnamed;

import com.ralreno.oncon.R;

/**
 * One entry of a message's long-click menu: the tag the menu's listener gets and its label.
 */
public class PopMenuItem2 {

	public String tag;
	public int labelRes;

	public PopMenuItem2(String tag, int labelRes) {
		this.tag = tag;
		this.labelRes = labelRes;
	}

	public static PopMenuItem2 copyItem() {
		return new PopMenuItem2("Copy", R.string.msg_long_menu_copy);
	}

	public static PopMenuItem2 copyMoreItem() {
		return new PopMenuItem2("CopyMore", R.string.msg_long_menu_copymore);
	}

	public static PopMenuItem2 deleteItem() {
		return new PopMenuItem2("Delete", R.string.msg_long_menu_delete);
	}

	public static PopMenuItem2 collItem() {
		return new PopMenuItem2("Coll", R.string.msg_long_menu_coll);
	}

	public static PopMenuItem2 transmitItem() {
		return new PopMenuItem2("Transmit", R.string.msg_long_menu_transmit);
	}

	public static PopMenuItem2 repealItem() {
		return new PopMenuItem2("Repeal", R.string.msg_long_menu_repeal);
	}

	public static PopMenuItem2 translationItem() {
		return new PopMenuItem2("Translation", R.string.msg_long_menu_translation);
	}

	public static PopMenuItem2 totxtItem() {
		return new PopMenuItem2("Totxt", R.string.msg_long_menu_totxt);
	}
}
