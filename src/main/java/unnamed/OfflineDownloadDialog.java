/*
 * Dialog for pausing, resuming or removing one city's offline map download through an
 * OfflineMapManager. initView must run before updateState, which writes into the views it looks
 * up. updateState records the state code and city name that onClick acts on, and sets button
 * labels and visibility to match. Tapping the content background dismisses the dialog.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.ralreno.qcy.R;

/**
 * 离线地图下载操作Dialog，暂停、继续、取消等下载处理
 */

public final class OfflineDownloadDialog extends BaseDialog  implements View.OnClickListener {
    public TextView pauseButton;
    public TextView cancelButton;
    public TextView deleteButton;
    public TextView cityNameView;
    public View contentView;

    public OfflineMapManager offlineMapManager;

    public String cityName;
    public int state;

    public OfflineDownloadDialog(Context context, OfflineMapManager offlineMapManager) {
        super(context);
        this.offlineMapManager = offlineMapManager;

    }

    @Override
    public final void initView() {
        contentView = ViewUtils.inflate(getContext(), R.array.add_friend_array);
        setContentView(contentView);

        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                dismiss();
            }

        });

        cityNameView = contentView.findViewById(cn.hzw.doodle.R.dimen.abc_action_bar_overflow_padding_end_material);
        pauseButton = contentView.findViewById(cn.hzw.doodle.R.dimen.abc_action_bar_overflow_padding_start_material);
        cancelButton = contentView.findViewById(cn.hzw.doodle.R.dimen.abc_action_bar_stacked_max_height);
        deleteButton = contentView.findViewById(cn.hzw.doodle.R.dimen.abc_action_bar_stacked_tab_max_width);
        // Starting label only; updateState relabels the button for the actual state.
        pauseButton.setText("暂停下载");

        pauseButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }


    @Override
    public final void onClick(View view) {
        try {
            int id = view.getId();
            if (id == cn.hzw.doodle.R.dimen.abc_action_bar_overflow_padding_start_material) {
                // State 0 pauses the download. States 3, -1, 101, 102 and 103 restart it by
                // cityName. Any other state just dismisses.
                if (state == 0) {
                    pauseButton.setText("继续下载");
                    offlineMapManager.pause();
                } else if (state == 3 || state == -1 || state == 101 || state == 102 || state == 103) {
                    pauseButton.setText("暂停下载");
                    offlineMapManager.downloadByCityName(cityName);
                }
                dismiss();
            } else if (id == cn.hzw.doodle.R.dimen.abc_action_bar_stacked_max_height) {
                // With no city name recorded, the cancel button does nothing and the dialog stays
                // open.
                if (!TextUtils.isEmpty(cityName)) {
                    offlineMapManager.remove(cityName);
                    dismiss();
                }
            } else if (id == cn.hzw.doodle.R.dimen.abc_action_bar_stacked_tab_max_width) {
                dismiss();
            }
        } catch (Exception e) {
            // Exceptions thrown by the manager are only printed, and the dialog may stay open.
            e.printStackTrace();
        }
    }

    public final void updateState(int i, String name) {
        cityNameView.setText(name);
        if (i == 0) {
            pauseButton.setText("暂停下载");
            pauseButton.setVisibility(View.VISIBLE);
            cancelButton.setText("取消下载");
        }
        // State 0 also reaches this chain; since 0 is not 2, -1, 101 to 103, 3 or 4, nothing more
        // changes.
        if (i == 2) {
            pauseButton.setVisibility(View.GONE);
            cancelButton.setText("取消下载");
        } else if (i != -1 && i != 101 && i != 102 && i != 103) {
            if (i == 3) {
                pauseButton.setVisibility(View.VISIBLE);
                pauseButton.setText("继续下载");
                cancelButton.setText("取消下载");
            } else if (i == 4) {
                cancelButton.setText("删除");
                pauseButton.setVisibility(View.GONE);
            }
        } else {
            // Reached for -1 and 101 to 103; the cancel label keeps whatever an earlier call set.
            pauseButton.setText("继续下载");
            pauseButton.setVisibility(View.VISIBLE);
        }

        // Stored last, so the next onClick acts on the state and city just shown.
        state = i;
        cityName = name;
    }
}
