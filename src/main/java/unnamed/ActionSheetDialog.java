package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.io.File;

/**
 * The head picture sheet at the bottom of the screen: take a photo (0), pick one from the
 * gallery (1) or go back to the default picture (2). Taking a photo saves it at getCapturePath
 * and picking starts the gallery, both for the screen's result (REQUEST_CAPTURE,
 * REQUEST_PICK); every choice is then told to the listener with its index.
 */
public class ActionSheetDialog extends android.app.Dialog {

    public interface OnItemClickListener {
        void onClicked(int index);
    }

    public static final int REQUEST_CAPTURE = 4001;
    public static final int REQUEST_PICK = 4002;

    public OnItemClickListener onItemClickListener;

    public ActionSheetDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xffffffff);
        // The third entry (back to the default picture) has no text resource yet.
        String[] texts = {context.getString(R.string.open_camera), context.getString(R.string.publish_image), null};
        int pad = DensityUtils.dpToPx(context, 14.0F);
        for (int i = 0; i < 3; i++) {
            final int index = i;
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            if (texts[i] != null) {
                item.setText(texts[i]);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    onItem(context, index);
                }
            });
            sheet.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(sheet);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Where a photo taken from this sheet is saved. */
    public static String getCapturePath() {
        return PathUtils.getImageDir() + "capture_head.jpg";
    }

    public ActionSheetDialog setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    private void onItem(Context context, int index) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (index == 0) {
                File file = new File(getCapturePath());
                file.getParentFile().mkdirs();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, DeviceHelper.getFileUri(activity, file));
                activity.startActivityForResult(intent, REQUEST_CAPTURE);
            } else if (index == 1) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(intent, REQUEST_PICK);
            }
        }
        if (onItemClickListener != null) {
            onItemClickListener.onClicked(index);
        }
    }
}
