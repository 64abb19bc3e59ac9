package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.LocationQueryActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.app.im.ui.FileSelectActivity;
import com.ralreno.oncon.app.im.ui.FileShowActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.im.ui.common.IMMessageAppInputAboveAdapter;
import com.ralreno.oncon.app.im.ui.common.IMMessageAppInputAboveBar;
import com.ralreno.oncon.app.loc.LocInfoActivity;
import com.ralreno.oncon.app.sip.ui.IncallActivity;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.linphone.core.Core;
import org.linphone.core.RegistrationState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import standin.StandIns;
import com.ralreno.oncon.activity.ContactDetailActivity;
import com.ralreno.oncon.data.AccountData;
import unnamed.ActionPopup;
import unnamed.RosterRegistry;
import unnamed.CallManager;
import unnamed.ImManager;
import unnamed.PathUtils;

/** B6: pictures, files and voice from a 1:1 chat's "+" panel and voice button, fetched by the receiver from the file proxy. */
@RunWith(RobolectricTestRunner.class)
public class ImMediaJobTest {

    private static final String ME = "13800000000";

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    /** Signs in, takes a text from li and opens that chat from the list. */
    static IMMessageListActivity chatWith(ImPeer li) throws Exception {
        return chatWith(li, Jobs.login(ME, "secret1", FragmentMainActivity.class));
    }

    static IMMessageListActivity chatWith(ImPeer li, FragmentMainActivity main) throws Exception {
        Jobs.waitFor("the IM login", ImManager::isImReady);
        li.send(ME, "rcv-m0", "hello");
        Jobs.waitFor("the chat's row", () -> ImChatJobTest.row(main, R.id.thread_item_summary) != null);
        ListView list = main.findViewById(R.id.im_thread_list_DLL);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        return Jobs.follow(main, IMMessageListActivity.class);
    }

    /** Opens the "+" panel and taps the plugin named name in its grid. */
    static void plugin(IMMessageListActivity chat, String name) {
        Jobs.click(chat, R.id.im_message__more);
        IMMessageAppInputAboveBar apps = chat.findViewById(R.id.im_message__apps);
        Jobs.waitFor("the chat functions", () -> apps.adapter.getItemCount() > 0);
        for (int i = 0; i < apps.adapter.getItemCount(); i++) {
            IMMessageAppInputAboveAdapter.ViewHolder holder = apps.adapter.createViewHolder(apps, 0);
            apps.adapter.bindViewHolder(holder, i);
            if (name.contentEquals(holder.nameView.getText())) {
                holder.itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no plugin " + name);
    }

    /** Waits for li's message whose body holds part, and fetches its file from the file proxy. */
    static byte[] fetched(ImPeer li, String part) throws Exception {
        Jobs.waitFor("li receives " + part, () -> body(li, part) != null);
        String body = body(li, part);
        String id = field(body, "fileid").isEmpty() ? field(body, "url") : field(body, "fileid");
        String url = id.startsWith("http") ? id
                : System.getProperty("app.server", "http://localhost:8080") + "/fastdfs/" + id.substring(11);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** Clicks the first view under v that has a click listener. */
    static boolean tap(View v) {
        if (v.hasOnClickListeners()) {
            return v.performClick();
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (tap(((android.view.ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    static String body(ImPeer li, String part) {
        for (Message m : li.received) {
            if (m.getBody() != null && m.getBody().contains(part)) {
                return m.getBody();
            }
        }
        return null;
    }

    static String field(String body, String name) {
        for (String f : body.split("\\|\\|\\|")) {
            if (f.startsWith(name + "=")) {
                return f.substring(name.length() + 1);
            }
        }
        return "";
    }

    @Test
    public void aPictureFromTheAlbumReachesThePeerThroughTheFileProxy() throws Exception {
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            IMMessageListActivity chat = chatWith(li);
            MyCardJobTest.Album.pictures = new String[]{LocationJobs.qrPicture("picture one").getPath()};
            Robolectric.setupContentProvider(MyCardJobTest.Album.class, MediaStore.AUTHORITY);
            plugin(chat, "Picture");
            FriendCicleSelectImageActivity picker = Jobs.follow(chat, FriendCicleSelectImageActivity.class);
            FrameLayout cell = (FrameLayout) picker.gridView.getAdapter().getView(0, null, picker.gridView);
            cell.getChildAt(1).performClick();
            Jobs.click(picker, R.id.fc_select_finish);
            shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
            assertTrue(fetched(li, "filetype=pic").length > 0);
        }
    }

    @Test
    public void aFileFromTheFilePickerReachesThePeerThroughTheFileProxy() throws Exception {
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            IMMessageListActivity chat = chatWith(li);
            File file = new File(PathUtils.getRootDir(), "report.txt");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), "quarterly report".getBytes());
            plugin(chat, "File");
            ActionPopup popup = ((IMMessageAppInputAboveBar) chat.findViewById(R.id.im_message__apps)).adapter.helper.getFileSelectPopup();
            assertTrue(popup.isShowing());
            assertTrue(tap(popup.buttonLayout.getChildAt(0)));
            FileSelectActivity picker = Jobs.follow(chat, FileSelectActivity.class);
            int at = -1;
            for (int i = 0; i < picker.entries.size(); i++) {
                at = "report.txt".equals(picker.entries.get(i).get("name")) ? i : at;
            }
            picker.fileList.performItemClick(picker.fileList.getAdapter().getView(at, null, picker.fileList), at, at);
            shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent,
                    shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals("quarterly report", new String(fetched(li, "report.txt")));
        }
    }

    @Test
    public void aPlacePickedOnTheMapReachesThePeerAndAReceivedOneOpensOnTheMap() throws Exception {
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            IMMessageListActivity chat = chatWith(li);
            plugin(chat, "Location");
            LocInfoActivity picker = Jobs.follow(chat, LocInfoActivity.class);
            LocationJobs.fix(39.908692, 116.397477);
            ListView places = picker.findViewById(R.id.locInfo_addrs_list);
            Jobs.waitFor("the places near me", () -> places.getAdapter().getCount() == 2); // not the one in Shanghai
            assertEquals("Square Business Tower", ((TextView) places.getAdapter().getView(0, null, places)
                    .findViewById(R.id.group_loc_item_name)).getText().toString());
            places.performItemClick(places.getAdapter().getView(1, null, places), 1, 1);
            Jobs.click(picker, R.id.common_title_TV_right);
            shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent,
                    shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            Jobs.waitFor("li receives the place", () -> body(li, "type=2") != null);
            String body = body(li, "type=2");
            assertTrue(body, body.contains("Riverside Business Park") && body.contains("8 River Road"));
            assertEquals(116.404, Double.parseDouble(field(body, "long")), 0.01);
            assertTrue(ImChatJobTest.shown(chat, body) != null);

            String received = body.replace("8 River Road", "9 River Road");
            li.send(ME, "rcv-loc1", received);
            Jobs.waitFor("the received place on the screen", () -> ImChatJobTest.shown(chat, received) != null);
            ImChatJobTest.longClickable(ImChatJobTest.shown(chat, received)).performClick();
            Jobs.follow(chat, LocationQueryActivity.class);
            assertEquals("9 River Road", ((TextView) LocationQueryActivity.popupView.findViewById(R.id.detailloc)).getText().toString());
        }
    }

    @Test
    public void aVoiceCallFromTheChatsCallEntryRingsThePeer() throws Exception {
        FragmentMainActivity main = CallJobs.signIn();
        Core liSi = CallJobs.phoneOf("13900000001");
        ContactDetailActivity detail = CallJobs.contactDetail(main, 0);
        // A first tap on the detail's call button asks the server whether Li Si uses the app.
        RosterRegistry roster = new RosterRegistry(detail, AccountData.getInstance().getUsername());
        Jobs.click(detail, R.id.detail_dial_mobile);
        Jobs.waitFor("Li Si known as an app user", () -> RosterRegistry.REGISTERED.equals(roster.queryRegistered("13900000001")));
        detail.finish();
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            IMMessageListActivity chat = chatWith(li, main);
            plugin(chat, "Call");
            CallJobs.grantAndContinue(chat);
            CallJobs.popupButton(chat.getString(R.string.voice_chat));
            IncallActivity incall = Jobs.follow(chat, IncallActivity.class);
            Jobs.waitFor("Li Si's phone ringing", () -> liSi.getCalls().length == 1);
            Jobs.click(incall, R.id.hangUp);
            Jobs.waitFor("the call ended at Li Si", () -> liSi.getCalls().length == 0);
        }
    }

    @Test
    public void aFileFromThePeerIsFetchedFromTheFileProxyWhenOpened() throws Exception {
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            IMMessageListActivity chat = chatWith(li);
            HttpURLConnection up = (HttpURLConnection) new URL(System.getProperty("app.server", "http://localhost:8080")
                    + "/plugins/fileproxy/fileproxy?type=upload&fileNameOrId=notes.txt").openConnection();
            up.setDoOutput(true);
            up.getOutputStream().write("meeting notes".getBytes());
            String answer = new String(up.getInputStream().readAllBytes());
            String id = answer.substring(answer.indexOf("<result>") + 8, answer.indexOf("</result>"));
            li.send(ME, "rcv-file1", "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=8|||url=" + id + "|||name=notes.txt|||size=13");
            View[] row = new View[1];
            Jobs.waitFor("the file on the chat screen", () -> (row[0] = rowOf(chat, "rcv-file1")) != null);
            assertTrue(contentOf(row[0]).performClick());
            FileShowActivity shown = Jobs.follow(chat, FileShowActivity.class);
            File local = new File(shown.localPath);
            Jobs.waitFor("the file fetched from the file proxy", () -> local.exists() && local.length() == 13);
            assertEquals("meeting notes", new String(Files.readAllBytes(local.toPath())));
        }
    }

    /** The row view of the chat's message with that id, or null when it isn't on the screen. */
    static View rowOf(IMMessageListActivity chat, String id) {
        ListView list = chat.messageList;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            if (item instanceof com.ralreno.oncon.api.SIXmppMessage && id.equals(((com.ralreno.oncon.api.SIXmppMessage) item).id)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The message's content view: the clickable view that carries the row's position. */
    static View contentOf(View v) {
        if (v.hasOnClickListeners() && v.getTag(R.id.tag_position) != null) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = contentOf(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
