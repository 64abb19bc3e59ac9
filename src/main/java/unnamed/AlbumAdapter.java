/*
 * Shows album items in a grid as thumbnails, with one MediaPlayer shared by every row. getView
 * inflates or recycles a row and binds either a video entry or an add entry. Tapping a video
 * thumbnail starts the shared player and swaps the thumbnail for the TextureView. Loading a source
 * goes through the handler: a message whose what is 0 and whose obj is a PreparePayload makes it
 * call prepareVideo with that surface and path. Selection state lives in selectedPaths, which is
 * emptied whenever a selection listener is set.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.linj.album.view.AlbumGridView;
import com.ralreno.oncon.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public class AlbumAdapter extends BaseAdapter {

	public Context context;
	public List<AlbumItem> items;
	public GlideImageLoader imageLoader;
	public ImageOptions imageOptions;
	/**
	 * Replaced by a new empty set on each setSelectionListener call, so a set obtained earlier
	 * from getSelectedPaths no longer reflects the adapter.
	 */
	public Set<String> selectedPaths = new HashSet<String>();
	public AlbumGridView.b selectionListener = null;
	/**
	 * One player for the whole adapter, so a tap on any row starts whatever source prepareVideo
	 * loaded last.
	 */
	public MediaPlayer mediaPlayer;
	public final int initialIndex = 0;

	/**
	 * Bound to the Looper of the thread that builds the adapter, so prepareVideo runs on that
	 * thread.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Other message codes and a null payload are ignored; an obj of another type would
			// fail the cast.
			if(msg.what == 0){
				PreparePayload payload = (PreparePayload) msg.obj;
				if(payload!=null){
					prepareVideo(payload.surface,payload.path);
				}
			}
			
		}
		
	};

	public AlbumAdapter(Context context, List<AlbumItem> items,
			GlideImageLoader imageLoader,ImageOptions imageOptions) {
		this.context = context;
		this.items = items;
		this.imageLoader = imageLoader;
		this.imageOptions = imageOptions;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
			}
			
		});
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public AlbumItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A holder is created only when a view is freshly inflated and is kept as the view's tag,
		// so recycled views reuse their looked-up children.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_camera_album, null);
			holder = new ViewHolder();
			holder.videoView = (TextureView)convertView.findViewById(R.id.preview_video);
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.imgcamera);
			holder.videoIcon = (ImageView) convertView.findViewById(R.id.videoicon);
			holder.selectedMark = (ImageView) convertView
					.findViewById(R.id.isselected);
			convertView.setTag(holder);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		// Effectively final copy so the click listener below can reach this row's views.
		ViewHolder finalHolder = holder;
		AlbumItem item = getItem(position);
		// A null item leaves a recycled view showing whatever the previous row bound.
		if (item != null) {
			if (!item.isAddItem) {
				holder.videoIcon.setVisibility(View.VISIBLE);
				holder.videoView.setVisibility(View.GONE);
				holder.thumbnail.setVisibility(View.VISIBLE);
				holder.selectedMark.setTag(item.path);
				imageLoader.displayImage(item.path, holder.thumbnail, imageOptions);
				// Starts the shared player unless it is already playing and reveals the video
				// surface; the tap itself loads no source.
				holder.thumbnail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!mediaPlayer.isPlaying()){
							mediaPlayer.start();
						}
						finalHolder.videoView.setVisibility(View.VISIBLE);
						finalHolder.thumbnail.setVisibility(View.GONE);
					}
				});
			} else {
				// placeholder entry for adding a new video
				holder.videoIcon.setVisibility(View.GONE);
				holder.videoView.setVisibility(View.GONE);
				holder.thumbnail.setVisibility(View.VISIBLE);
				holder.thumbnail.setImageResource(R.drawable.add_video);
				// Clearing the listener matters because a recycled view may still carry the play
				// listener from a video row.
				holder.thumbnail.setOnClickListener(null);
				holder.thumbnail.setClickable(false);
			}
		}
		return convertView;
	}

	private void prepareVideo(Surface surface,String url){
		
			try {
				// Resetting first lets the player take a new data source whatever state it was in;
				// prepare is synchronous, and any exception is swallowed, leaving the player
				// unprepared without notice.
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置播放的是音乐
				mediaPlayer.setDataSource(url);
				mediaPlayer.setSurface(surface);
				mediaPlayer.setLooping(true);
				mediaPlayer.prepare();
				mediaPlayer.seekTo(0);
			} catch (Exception e) {
			}
	}
	
	public static class ViewHolder {
		public ImageView thumbnail;
		public TextureView videoView;
		public ImageView videoIcon;
		public ImageView selectedMark;
	}

	public void setSelectionListener(AlbumGridView.b selectionListener) {
		selectedPaths = new HashSet<String>();
		this.selectionListener = selectionListener;
		notifyDataSetChanged();
	}

	public Set<String> getSelectedPaths() {
		return selectedPaths;
	}

	/**
	 * Non-static inner class, so a payload can only be created through an adapter instance.
	 */
	public class PreparePayload{
        public Surface surface;
        public String path;
    }
	
}
