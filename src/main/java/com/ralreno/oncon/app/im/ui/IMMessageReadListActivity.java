package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReadMessageListener;
import com.ralreno.oncon.data.PauseOnScrollListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ChatMessageUtils2;
import unnamed.ContactNameResolver;
import unnamed.GroupController;
import unnamed.ImDataManager;
import unnamed.ImManager;
import unnamed.NoReadAdapter;
import unnamed.ReadAdapter;

// Message detail: shows read/unread recipient lists with urge function
public class IMMessageReadListActivity extends BaseActivity implements
      AdapterView.OnItemClickListener, View.OnTouchListener, AbsListView.OnScrollListener {

   public String onconId;
   public String msgId;
   public SIXmppMessage message;
   public TextView readLabel, noreadLabel;
   public GridView readGrid, noreadGrid;
   public TextView urgeLabel;
   public ReadAdapter readAdapter;
   public NoReadAdapter noreadAdapter;
   public android.widget.LinearLayout.LayoutParams readParams, noreadParams;
   public int gridItemHeight, gridSpacing;
   public ContactNameResolver nameResolver;
   public ScrollView scrollView;

   public int refreshCount = 0;
   public static final int MIN_ROWS = 0;
   public static final int MAX_ROWS = 3;
   public boolean dataChanged = false;
   /**
    * The weak reference lets the activity be collected while messages are still queued.
    */
   public ActivityHandler handler = new ActivityHandler(this);
   public ArrayList<String> readIds = new ArrayList<String>();
   public ArrayList<String> noreadIds = new ArrayList<String>();
   public ArrayList<String> urgeIds = new ArrayList<String>();
   public ArrayList<String> sendIds = new ArrayList<String>();
   public GroupController chatNavigator;
   public static final int REQUEST_URGE = 1001;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      nameResolver = ImDataManager.getInstance().getNameResolver();
      chatNavigator = new GroupController(this);
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
         onconId = extras.getString("onconid");
         msgId = extras.getString("msgId");
         message = ImDataManager.getInstance().getMessageById(onconId, msgId);
         if (message != null) {
            readIds.addAll(message.getReadlist());
            noreadIds.addAll(message.getNoreadlist());
            urgeIds.addAll(message.getUrgentlist());
            sendIds.addAll(message.getSendlist());
         }
      } else {
         onconId = null;
         msgId = null;
      }
      gridSpacing = this.getResources().getDimensionPixelSize(R.dimen.dp10);
      gridItemHeight = this.getResources().getDimensionPixelSize(
            R.dimen.dp88);
      this.readParams = new android.widget.LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      this.readParams.topMargin = gridSpacing;
      this.readParams.leftMargin = gridSpacing;
      this.readParams.rightMargin = gridSpacing;
      this.noreadParams = new android.widget.LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      this.noreadParams.topMargin = gridSpacing;
      this.noreadParams.leftMargin = gridSpacing;
      this.noreadParams.rightMargin = gridSpacing;
      initView();
      setListeners();
      // The first fill is posted so it runs on the handler's thread after onCreate returns.
      handler.sendEmptyMessage(0);
   }

   private void initView() {
      setContentView(R.layout.app_im_message_read_list);
      scrollView = (ScrollView) findViewById(R.id.sv);
      this.readLabel = (TextView) this.findViewById(R.id.read_label);
      noreadLabel = (TextView) this.findViewById(R.id.noread_label);
      readGrid = (GridView) this.findViewById(R.id.read_ids);
      noreadGrid = (GridView) this.findViewById(R.id.noread_ids);
      urgeLabel = (TextView) this.findViewById(R.id.urge);
      loadReadStatus();
   }

   private void setListeners() {
      PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener();
      readGrid.setOnItemClickListener(this);
      readGrid.setOnTouchListener(this);
      readGrid.setOnScrollListener(pauseOnScrollListener);
      noreadGrid.setOnItemClickListener(this);
      noreadGrid.setOnTouchListener(this);
      noreadGrid.setOnScrollListener(pauseOnScrollListener);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (resultCode == RESULT_OK) {
         List<String[]> receivers = null;
         if (data.hasExtra("receivers")) {
            receivers = (List<String[]>) data
                  .getSerializableExtra("receivers");
         }
         if (receivers != null && receivers.size() > 0) {
            for (String[] receiver : receivers) {
               urgeIds.add(receiver[0]);
            }
            // Picked receivers are marked as urged at once; the status is then reloaded.
            noreadAdapter.notifyDataSetChanged();
            loadReadStatus();
         }
      }
   }

   private void loadReadStatus() {
      if (message != null) {
         ImManager.getInstance().getConnection().getMessageReadids(onconId, message,
               new SIXmppReadMessageListener() {

                  @Override
                  public void readMessage(String messageId, SIXmppMessage msg) {
                     // Posting hands the refresh back to the handler's thread instead of running
                     // it inside the listener.
                     handler.sendEmptyMessage(0);
                  }
               });
      }
   }

   public static class ActivityHandler extends Handler {
      public WeakReference<IMMessageReadListActivity> activityRef;

      public ActivityHandler(IMMessageReadListActivity activity) {
         activityRef = new WeakReference<IMMessageReadListActivity>(activity);
      }

      @Override
      public void handleMessage(Message msg) {
         try {
            IMMessageReadListActivity activity = activityRef.get();
            if (msg.what == 0) {
               activity.refreshLists();
            }
            super.handleMessage(msg);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   private void refreshLists() {
      // The comparison must run before the local lists are overwritten. Once set, the flag stays
      // true and makes finishWithResult return the message.
      if (message.getReadlist().size() != readIds.size()
            || message.getNoreadlist().size() != noreadIds.size()) {
         this.dataChanged = true;
      }
      // Lists are refilled in place; the adapters were constructed with these same list objects.
      readIds.clear();
      readIds.addAll(message.getReadlist());
      noreadIds.clear();
      noreadIds.addAll(message.getNoreadlist());
      urgeIds.clear();
      urgeIds.addAll(message.getUrgentlist());
      sendIds.clear();
      sendIds.addAll(message.getSendlist());
      int readCnt = readIds.size();
      if (readCnt == 0) {
         readLabel.setVisibility(View.GONE);
         readGrid.setVisibility(View.GONE);
      } else {
         readLabel.setVisibility(View.VISIBLE);
         readGrid.setVisibility(View.VISIBLE);
         readLabel.setText(getString(R.string.readed, readCnt + ""));
         // Four columns, rounded up, capped at MAX_ROWS so longer lists scroll inside the grid.
         // E.g. 10 ids give 3 rows.
         int seg = readCnt % 4;
         int rows = readCnt / 4;
         if (seg != 0) {
            rows = rows + 1;
         }
         if (rows > MAX_ROWS) {
            rows = MAX_ROWS;
         }
         // Rows plus the gaps between them plus top and bottom spacing. E.g. item 88 and spacing
         // 10 with 3 rows give 264 + 20 + 20 = 304.
         readParams.height = rows * gridItemHeight + (rows - 1) * gridSpacing
               + gridSpacing * 2;
         readGrid.setLayoutParams(readParams);
         if (readAdapter == null) {
            readAdapter = new ReadAdapter(this, readIds, onconId);
            readGrid.setAdapter(readAdapter);
         } else {
            readAdapter.notifyDataSetChanged();
         }
      }

      // With no unread ids the urge action is hidden together with the grid.
      int noreadCnt = noreadIds.size();
      if (noreadCnt == 0) {
         noreadLabel.setVisibility(View.GONE);
         noreadGrid.setVisibility(View.GONE);
         urgeLabel.setVisibility(View.GONE);
      } else {
         noreadLabel.setVisibility(View.VISIBLE);
         noreadGrid.setVisibility(View.VISIBLE);
         noreadLabel.setText(getString(R.string.noread, noreadCnt + ""));
         int seg = noreadCnt % 4;
         int rows = noreadCnt / 4;
         if (seg != 0) {
            rows = rows + 1;
         }
         if (rows > MAX_ROWS) {
            rows = MAX_ROWS;
         }
         noreadParams.height = rows * gridItemHeight + (rows - 1) * gridSpacing
               + gridSpacing * 2;
         noreadGrid.setLayoutParams(noreadParams);
         if (noreadAdapter == null) {
            noreadAdapter = new NoReadAdapter(this, noreadIds, urgeIds,
                  sendIds, onconId);
            noreadGrid.setAdapter(noreadAdapter);
         } else {
            noreadAdapter.notifyDataSetChanged();
         }
         urgeLabel.setVisibility(View.VISIBLE);
      }
   }

   public void onClick(View v) {
      switch (v.getId()) {
      case R.id.common_title_TV_left: {
         finishWithResult();
         break;
      }
      case R.id.urge: {
         showProgressDialog(R.string.wait, false);
         // Names are resolved off the UI thread; the dialog is hidden back on the UI thread.
         new Thread() {
            @Override
            public void run() {
               Intent intent = new Intent(IMMessageReadListActivity.this,
                     MsgUrgeActivity.class);
               ArrayList<String[]> receiver = new ArrayList<String[]>();
               for (String noreadId : noreadIds) {
                  // Only recipients not yet urged and not already sent to are offered.
                  if (!urgeIds.contains(noreadId) && !sendIds.contains(noreadId)) {
                     receiver.add(new String[]{noreadId, nameResolver.getName(noreadId)});
                  }
               }
               intent.putExtra("receiver", receiver);
               intent.putExtra("isGroup", true);
               intent.putExtra("msg", message);
               startActivityForResult(intent, REQUEST_URGE);
               runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     hideProgressDialog();
                  }
               });
            }
         }.start();
         break;
      }
      }
      super.onClick(v);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
         finishWithResult();
         return true;
      }
      return false;
   }

   private void finishWithResult() {
      // Without a change no result is set and the caller gets the default.
      if (dataChanged) {
         Intent data = new Intent();
         data.putExtra("msg", message);
         setResult(IMGroupMessageListActivity.SHARE_DETAIL_RESULT, data);
      }
      finish();
   }

   public void onItemClick(AdapterView<?> adapterView, View view, int position,
         long id) {
      String onconid = (String) view.getTag(R.id.tag_onconid);
      // Members who have read, or were already urged or sent to, open their profile; any other
      // member opens the urge page for that one person.
      if (isReadId(onconid)) {
         String newonconid = ChatMessageUtils2.addCountryCode(onconid);
         chatNavigator.openGroupMember(this, newonconid, onconId);
      } else if (sendIds.contains(onconid) || urgeIds.contains(onconid)) {
         String newonconid = ChatMessageUtils2.addCountryCode(onconid);
         chatNavigator.openGroupMember(this, newonconid, onconId);
      } else {
         Intent intent = new Intent(this, MsgUrgeActivity.class);
         ArrayList<String[]> receiver = new ArrayList<String[]>();
         receiver.add(new String[]{onconid, nameResolver.getName(onconid)});
         intent.putExtra("receiver", receiver);
         intent.putExtra("isGroup", true);
         intent.putExtra("msg", message);
         startActivityForResult(intent, REQUEST_URGE);
      }
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
         // Stops the enclosing ScrollView from taking the gesture so the grid can scroll itself;
         // lifted again on up or cancel.
         scrollView.requestDisallowInterceptTouchEvent(true);
         break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
         scrollView.requestDisallowInterceptTouchEvent(false);
         break;
      default:
         break;
      }
      // Returning false lets the grid still handle the event for scrolling and clicks.
      return false;
   }

   private boolean isReadId(String onconId) {
      for (String id : readIds) {
         if (onconId.equals(id)) {
            return true;
         }
      }
      return false;
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem,
         int visibleItemCount, int totalItemCount) {
   }

}
