package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.widget.GifStaticImageView;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.MsgHtmlTextView;
import com.ralreno.oncon.widget.MsgImageView;
import com.ralreno.oncon.widget.MsgTextView;
import com.ralreno.oncon.widget.MsgVideoView;

/**
 * The row holders of a message record list (MessageViewBinder fills them): every row has the
 * sender's head, name, time and content area; each kind adds the views of its content.
 */
public class MessageHolders {

	public static class BaseHolder {
		public HeadImageView headView;
		public TextView nameView;
		public TextView timeView;
		public View contentLayout;
	}

	public static class PlainHolder extends BaseHolder {
	}

	public static class BasicHolder extends BaseHolder {
	}

	public static class OtherHolder extends BaseHolder {
	}

	public static class DefaultHolder extends BaseHolder {
	}

	public static class SimpleHolder extends BaseHolder {
	}

	public static class TextHolder extends BaseHolder {
		public MsgTextView textView;
	}

	public static class VideoHolder extends BaseHolder {
		public MsgVideoView videoView;
		public TextView videoSizeView;
	}

	public static class FileHolder extends BaseHolder {
		public ImageView fileTypeView;
		public TextView fileNameView;
		public TextView fileSizeView;
	}

	public static class ImageHolder extends BaseHolder {
		public MsgImageView imageView;
	}

	public static class GifHolder extends BaseHolder {
		public GifStaticImageView gifView;
	}

	public static class HtmlHolder extends BaseHolder {
		public MsgHtmlTextView htmlView;
	}

	public static class RecordHolder extends BaseHolder {
		public TextView titleView;
		public TextView firstMsgView;
		public TextView secondMsgView;
	}
}
