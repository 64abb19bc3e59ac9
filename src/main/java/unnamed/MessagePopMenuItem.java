package unnamed;

import com.ralreno.oncon.R;

/**
 * One entry of a message's long-click menu: the tag the menu's listener gets and its label.
 */
public class MessagePopMenuItem {

	public String tag;
	public int labelRes;

	public MessagePopMenuItem(String tag, int labelRes) {
		this.tag = tag;
		this.labelRes = labelRes;
	}

	public static MessagePopMenuItem copyItem() {
		return new MessagePopMenuItem("Copy", R.string.msg_long_menu_copy);
	}

	public static MessagePopMenuItem copyMoreItem() {
		return new MessagePopMenuItem("CopyMore", R.string.msg_long_menu_copymore);
	}

	public static MessagePopMenuItem deleteItem() {
		return new MessagePopMenuItem("Delete", R.string.msg_long_menu_delete);
	}

	public static MessagePopMenuItem collItem() {
		return new MessagePopMenuItem("Coll", R.string.msg_long_menu_coll);
	}

	public static MessagePopMenuItem transmitItem() {
		return new MessagePopMenuItem("Transmit", R.string.msg_long_menu_transmit);
	}

	public static MessagePopMenuItem repealItem() {
		return new MessagePopMenuItem("Repeal", R.string.msg_long_menu_repeal);
	}

	public static MessagePopMenuItem translationItem() {
		return new MessagePopMenuItem("Translation", R.string.msg_long_menu_translation);
	}

	public static MessagePopMenuItem totxtItem() {
		return new MessagePopMenuItem("Totxt", R.string.msg_long_menu_totxt);
	}
}
