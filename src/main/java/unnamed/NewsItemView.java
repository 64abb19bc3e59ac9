package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMNewsDetailActivity;

/**
 * A middle row of a multi-article news message: the article's title and picture; a tap opens it.
 */
public class NewsItemView extends LinearLayout implements View.OnClickListener {

	public TextView titleView;
	public ImageView imageView;
	public NewsPayload news;
	public NewsItem item;
	public String msgId;

	public NewsItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.message_news_item, this);
		titleView = (TextView) findViewById(R.id.news_item_title);
		imageView = (ImageView) findViewById(R.id.news_item_image);
		setOnClickListener(this);
	}

	public void bindNews(NewsPayload news, int index, String msgId) {
		this.news = news;
		this.item = news.getItems().get(index);
		this.msgId = msgId;
		titleView.setText(item.getTitle());
		ImageLoader.loadImage(item.getImageUrl(), "", R.drawable.file_post, imageView);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), IMNewsDetailActivity.class);
		intent.putExtra("key_news_url", item.getUrl());
		intent.putExtra("key_news_title", item.getTitle());
		intent.putExtra("msgIdStr", msgId);
		intent.putExtra("pub_account", news.pubAccount);
		intent.putExtra("author", news.author);
		intent.putExtra("image_url", item.getImageUrl());
		getContext().startActivity(intent);
	}
}
