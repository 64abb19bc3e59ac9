/*
 * Confirmation dialog for sending content to one or more chats: it shows a tip, an editable
 * message prefilled from the arguments, an optional image and a grid of target avatars. Callers
 * supply the target list and a listener through setters before showing; the arguments bundle
 * carries only the texts and the image URL. The OK button hands the typed message to the listener
 * and Cancel calls cancelDeal, each then dismissing the dialog. Views are bound in onViewCreated,
 * which also builds the grid adapter.
 */
package unnamed;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.List;

public class BottomDialog extends DialogFragment implements View.OnClickListener {

    public ContactAdapter adapter;

    public EditText messageInput;
    public GridView headGrid;
    public TextView titleView;
    public TextView subTitleView;
    public TextView tipView;
    public ImageView imageView;

    public View rootView;

    /**
     * Kept by reference, not in the arguments bundle; the adapter reads it on every count and view
     * request.
     */
    public List<ChatTarget> contacts;
    public Listener listener;

    public void setContacts(List list) {
        this.contacts = list;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Neither back nor an outside touch closes the dialog, so it ends only through the two
        // buttons.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // The listener is optional; dismiss runs whether or not one is set.
        if (v.getId() == R.id.cancel) {
            if (listener != null) listener.cancelDeal();
            dismiss();
        } else if (v.getId() == R.id.ok) {
            String msg = messageInput.getText().toString();
            if (listener != null) listener.okDeal(msg);
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before content is added, which is why it happens
        // while the view is still being created.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.sms_time_bg_normal);
        return inflater.inflate(R.layout.forwardconfirmlayout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.ok).setOnClickListener(this);

        messageInput = (EditText) view.findViewById(R.id.editmsg);
        headGrid = (GridView) view.findViewById(R.id.headImgGridView);
        tipView = (TextView) view.findViewById(R.id.Vmsgtip);
        imageView = (ImageView) view.findViewById(R.id.image);
        // get data
        if (getArguments() != null) {
            tipView.setText(getArguments().getString("arg"));

            // A missing share_text leaves an empty field rather than null.
            messageInput.setText(getArguments().getString("share_text", ""));
            // The image is shown only when the image_url key exists, with a placeholder while
            // Glide loads it; otherwise it is removed from the layout.
            if (getArguments().containsKey("image_url")) {
                imageView.setVisibility(View.VISIBLE);

                Glide.with(MyApplication.getInstance())
                        .load(getArguments().getString("image_url"))
                        .placeholder(R.drawable.default_image)
                        .into(imageView);

            } else {
                imageView.setVisibility(View.GONE);
            }
        }


        // contacts may be unset after recreation; a single target gets one column.
        if (contacts != null && contacts.size() == 1) {
            headGrid.setNumColumns(1);
        }

        // Runs last because the adapter is attached to headGrid, found just above.
        setupAdapter();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Reads the outer contacts field directly; the count is 0 when it is null, while getItem and
     * getView expect a non-null list and a position below its size.
     */
    public class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (contacts != null) {
                return contacts.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change if the list is reordered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ChatTarget dp = contacts.get(position);

            ViewHolder holder;
            // A new row inflates the item layout and caches its views in a ViewHolder tag; a
            // recycled row reuses that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.forward_headimg_item_layout, null);
                holder.avatar = (HeadImageView) convertView
                        .findViewById(R.id.head);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // With several targets only avatars show; with exactly one the name is shown too.
            // Groups without cached info get the default group image, and types other than group
            // or contact leave the avatar as it was.
            if (getCount() > 1) {
                holder.nameView.setVisibility(View.GONE);
                if (dp.type.equals(AppConfig.CHAT_TYPE_GROUP)) {
                    SIXmppGroupInfo groupEntity = ImDataManager.getInstance().getGroupInfo(dp.id);
                    if (groupEntity == null) {
                        holder.avatar.setImageResource(R.drawable.groupren);
                    } else {
                        holder.avatar.setGroupHead(dp.id, groupEntity.getMembers4Head());
                    }
                } else if (dp.type.equals(AppConfig.CHAT_TYPE_CONTACT)) {
                    holder.avatar.setMobile(dp.id);
                }
            } else if (getCount() == 1) {
                holder.nameView.setVisibility(View.VISIBLE);
                if (dp.type.equals(AppConfig.CHAT_TYPE_GROUP)) {
                    SIXmppGroupInfo groupEntity = ImDataManager.getInstance().getGroupInfo(dp.id);
                    if (groupEntity == null) {
                        holder.avatar.setImageResource(R.drawable.groupren);
                    } else {
                        holder.avatar.setGroupHead(dp.id, groupEntity.getMembers4Head());
                        // The name is set only when group info exists; otherwise the view keeps
                        // whatever text it had.
                        holder.nameView.setText(groupEntity.name);
                    }
                } else if (dp.type.equals(AppConfig.CHAT_TYPE_CONTACT)) {
                    holder.avatar.setMobile(dp.id);
                    holder.nameView.setText(ImDataManager.getInstance().getContactManager()
                            .getDisplayName(dp.id));
                }
            }

            return convertView;
        }

        public class ViewHolder {
            public HeadImageView avatar;
            public TextView nameView;
        }

    }


    private void setupAdapter() {
        adapter = new ContactAdapter();
        headGrid.setAdapter(adapter);
    }

    /**
     * okDeal receives the message text as typed, possibly empty.
     */
    public interface Listener {
        void cancelDeal();

        void okDeal(String msg);
    }

    /** The same listener, under the names the screens use. */
    public interface ActionListener extends Listener {
    }

    public interface DealListener extends Listener {
    }

    public interface OnConfirmListener extends Listener {
    }

    /**
     * All three setters store into the single listener field through setListener, so whichever is
     * called last wins; the interfaces they are named after add no methods.
     */
    public void setActionListener(Listener listener) {
        setListener(listener);
    }

    public void setDealListener(Listener listener) {
        setListener(listener);
    }

    public void setOnConfirmListener(Listener listener) {
        setListener(listener);
    }

    /** The chats the item goes to; the same as setContacts. */
    public void setTargets(List<ChatTarget> targets) {
        setContacts(targets);
    }


}
