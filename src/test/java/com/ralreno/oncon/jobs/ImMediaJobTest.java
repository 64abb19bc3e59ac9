package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.LocationQueryActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.activity.publicaccount.PublicAccAttentionActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.ui.FileSelectActivity;
import com.ralreno.oncon.app.im.ui.FileShowActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.im.ui.audio.MiniIlbcPlayerView;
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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandIns;
import unnamed.ActionPopup;
import unnamed.CallManager;
import unnamed.ImManager;
import unnamed.PathUtils;

/** B6: pictures, files, voice messages, places, public-account cards and calls from a 1:1 chat's "+" panel and voice button, fetched by the receiver from the file proxy. */
@RunWith(RobolectricTestRunner.class)
public class ImMediaJobTest {

    private static final String ME = "13800000000";

    @Before
    public void servers() throws Exception {
        PathUtils.externalFilesRootDir = null; // each test is a new app, with its own files folder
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
    public void aVoiceMessageFromTheVoiceButtonReachesThePeerAndOneFromThePeerPlays() throws Exception {
        // The microphone: a 440 Hz tone at the pace a real one gives it.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int at;

            @Override
            public int readInByteArray(byte[] data, int offset, int length, boolean blocking) {
                for (int i = 0; i + 1 < length; i += 2, at++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * at / 8000.0));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                try {
                    Thread.sleep(length / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                return length;
            }
        });
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            IMMessageListActivity chat = chatWith(li);
            Jobs.click(chat, R.id.im_message__voice);
            View hold = chat.findViewById(R.id.im_message__button_record);
            assertTrue(hold.isShown());
            hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            assertEquals(chat.getString(R.string.record_time_short), ShadowToast.getTextOfLatestToast());
            hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            Thread.sleep(1600);
            hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            byte[] caf = fetched(li, "filetype=call");
            assertEquals("caff", new String(caf, 0, 4));
            assertTrue("frames of 38 bytes (a loaded machine encodes fewer than the 1.6 s held)", caf.length > 20 * 38);

            List<byte[]> played = new CopyOnWriteArrayList<>();
            ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data.clone()));
            li.send(ME, "rcv-voice1", "m1_file_msg@@@ralreno-oncon@@@v1.0|||fileid=" + uploaded("hello.caf", caf)
                    + "|||filename=hello.caf|||filesize=" + caf.length + "|||filetype=call");
            Jobs.waitFor("the voice fetched from the file proxy", () -> {
                View row = rowOf(chat, "rcv-voice1");
                View content = row == null ? null : contentOf(row);
                return content instanceof MiniIlbcPlayerView
                        && new File(((MiniIlbcPlayerView) content).audioPath).length() == caf.length;
            });
            assertTrue(contentOf(rowOf(chat, "rcv-voice1")).performClick());
            Jobs.waitFor("the tone played", () -> loudest(played) > 2000);
            assertEquals("the short press sent nothing", 1, li.received.stream()
                    .filter(m -> m.getBody() != null && m.getBody().contains("filetype=call")).count());
        }
    }

    @Test
    public void aCardFromThePeerOpensItsAccountWhichIsRecommendedBackAsACard() throws Exception {
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            IMMessageListActivity chat = chatWith(li);
            li.send(ME, "rcv-card1", "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=19|||pubaccount_id=gz1001|||pubaccount_name=Company News");
            Jobs.waitFor("the card on the chat screen", () -> rowOf(chat, "rcv-card1") != null
                    && GroupJobs.text(rowOf(chat, "rcv-card1"), "Company News") != null);
            assertTrue(contentOf(rowOf(chat, "rcv-card1")).performClick());
            PublicAccAttentionActivity account = Jobs.follow(chat, PublicAccAttentionActivity.class);
            Jobs.click(account, R.id.common_title_TV_right);
            assertTrue(account.moreMenu.isShowing());
            GroupJobs.tap(account, account.moreMenu.getContentView(), account.getString(R.string.Recommendation));
            ContactMsgCenterActivity2 picker = Jobs.follow(account, ContactMsgCenterActivity2.class);
            Jobs.click(picker, R.id.send_btn);
            assertEquals(null, picker.getFragmentManager().findFragmentByTag("zf"));
            GroupJobs.tapIn(picker, "Example Trading Company", R.id.choose_zz);
            GroupJobs.tap(picker, "Head Office");
            GroupJobs.tap(picker, "Sales");
            GroupJobs.tap(picker, "Li Si");
            Jobs.click(picker, R.id.send_btn);
            View confirm = ((android.app.DialogFragment) picker.getFragmentManager().findFragmentByTag("zf")).getView();
            confirm.findViewById(R.id.ok).performClick();
            Jobs.waitFor("li receives the card", () -> body(li, "type=19") != null);
            assertEquals("gz1001", field(body(li, "type=19"), "pubaccount_id"));
            assertEquals("Company News", field(body(li, "type=19"), "pubaccount_name"));
        }
    }

    @Test
    public void anAppCallFromThePeerWithoutABriefShowsItsApp() throws Exception {
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            IMMessageListActivity chat = chatWith(li);
            li.send(ME, "rcv-app1", "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=46|||appid1=notes|||path=index.html|||appname=Tm90ZXM=");
            Jobs.waitFor("the app's call on the chat screen", () -> rowOf(chat, "rcv-app1") != null);
            assertEquals("Notes", ((TextView) rowOf(chat, "rcv-app1").findViewById(R.id.title)).getText().toString());
        }
    }

    @Test
    public void aPageFromThePeerGetsTheUsersTokenOnlyOnTheAppsServer() throws Exception {
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            IMMessageListActivity chat = chatWith(li);
            String own = System.getProperty("app.server", "http://localhost:8080") + "/h5/notice?token=";
            String other = "https://news.example.org/notice?token=";
            li.send(ME, "rcv-page1", page(own));
            li.send(ME, "rcv-page2", page(other));
            Jobs.waitFor("the pages on the chat screen", () -> rowOf(chat, "rcv-page1") != null && rowOf(chat, "rcv-page2") != null);
            assertTrue(contentOf(rowOf(chat, "rcv-page1")).performClick());
            String opened = shadowOf(chat).getNextStartedActivity().getStringExtra("url");
            assertTrue(opened, opened.startsWith(own) && opened.length() > own.length());
            assertTrue(contentOf(rowOf(chat, "rcv-page2")).performClick());
            assertEquals(other, shadowOf(chat).getNextStartedActivity().getStringExtra("url"));
        }
    }

    /** A page message (type 16) whose HTML links to url. */
    static String page(String url) {
        return "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=16|||tplid=t1|||mobilehtml="
                + java.util.Base64.getEncoder().encodeToString(("<a href=\"" + url + "\">Notice</a>").getBytes())
                + "|||title=Notice";
    }

    /** The largest sample value in the PCM chunks. */
    static int loudest(List<byte[]> pcm) {
        int max = 0;
        for (byte[] chunk : pcm) {
            for (int i = 0; i + 1 < chunk.length; i += 2) {
                max = Math.max(max, Math.abs((short) ((chunk[i] & 0xff) | (chunk[i + 1] << 8))));
            }
        }
        return max;
    }

    /** Puts bytes on the file proxy as a peer's client does; returns the file id. */
    static String uploaded(String name, byte[] bytes) throws Exception {
        HttpURLConnection up = (HttpURLConnection) new URL(System.getProperty("app.server", "http://localhost:8080")
                + "/plugins/fileproxy/fileproxy?type=upload&fileNameOrId=" + name).openConnection();
        up.setDoOutput(true);
        up.getOutputStream().write(bytes);
        String answer = new String(up.getInputStream().readAllBytes());
        return answer.substring(answer.indexOf("<result>") + 8, answer.indexOf("</result>"));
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
    public void aVoiceAndAVideoCallFromTheChatsCallEntryRingThePeer() throws Exception {
        FragmentMainActivity main = CallJobs.signIn();
        Core liSi = CallJobs.phoneOf("13900000001");
        // Li Si's contact detail is never opened: the call asks the server whether Li Si uses the app.
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            IMMessageListActivity chat = chatWith(li, main);
            for (int kind : new int[]{R.string.voice_chat, R.string.video_chat}) {
                plugin(chat, "Call");
                CallJobs.grantAndContinue(chat);
                CallJobs.popupButton(chat.getString(kind));
                IncallActivity incall = Jobs.follow(chat, IncallActivity.class);
                Jobs.waitFor("Li Si's phone ringing", () -> liSi.getCalls().length == 1);
                assertEquals(kind == R.string.video_chat, liSi.getCalls()[0].getRemoteParams().videoEnabled());
                Jobs.click(incall, R.id.hangUp);
                Jobs.waitFor("the call ended at Li Si", () -> liSi.getCalls().length == 0);
            }
        }
    }

    @Test
    public void aFileFromThePeerIsFetchedFromTheFileProxyWhenOpened() throws Exception {
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            IMMessageListActivity chat = chatWith(li);
            String id = uploaded("notes.txt", "meeting notes".getBytes());
            li.send(ME, "rcv-file1", "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=8|||url=" + id + "|||name=notes.txt|||size=13");
            View[] row = new View[1];
            Jobs.waitFor("the file on the chat screen", () -> (row[0] = rowOf(chat, "rcv-file1")) != null);
            assertTrue(contentOf(row[0]).performClick());
            FileShowActivity shown = Jobs.follow(chat, FileShowActivity.class);
            File local = new File(shown.localPath);
            Jobs.waitFor("the file fetched from the file proxy", () -> local.exists() && local.length() == 13);
            assertEquals("meeting notes", new String(Files.readAllBytes(local.toPath())));
            TextView button = shown.findViewById(R.id.fileshow_btn);
            Jobs.waitFor("the screen offering to open it", () -> shown.getString(R.string.open_file).contentEquals(button.getText()));
            Jobs.click(shown, R.id.fileshow_btn);
            android.content.Intent open = shadowOf(shown).getNextStartedActivity();
            assertEquals(android.content.Intent.ACTION_VIEW, open.getAction());
            assertTrue(open.getData().toString(), open.getData().toString().endsWith(local.getName()));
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
