package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import unnamed.ImManager;

/** B5: a face picked from the face bar is sent and shown as a picture. */
@RunWith(RobolectricTestRunner.class)
public class ImFaceJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    @Test
    public void pickedFaceIsSentAndRendered() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        Jobs.waitFor("the IM login", ImManager::isImReady);
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            li.send("13800000000", "rcv-0001", "send me a face");
            Jobs.waitFor("the thread row", () -> "send me a face".equals(ImChatJobTest.row(main, R.id.thread_item_summary)));
            android.widget.ListView list = main.findViewById(R.id.im_thread_list_DLL);
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            IMMessageListActivity chat = Jobs.follow(main, IMMessageListActivity.class);

            Jobs.click(chat, R.id.im_message__face);
            ViewPager pager = chat.findViewById(R.id.vPager);
            assertTrue(pager.getAdapter().getCount() >= 1);
            RecyclerView faces = find((ViewGroup) pager.getChildAt(0), RecyclerView.class);
            faces.measure(0, 0);
            faces.layout(0, 0, 1080, 600);
            faces.getChildAt(0).performClick();
            assertEquals("[smile]", ((TextView) chat.findViewById(R.id.im_message__input)).getText().toString());
            Jobs.click(chat, R.id.im_message__send);
            Jobs.waitFor("li receives the face", () -> li.got("[smile]"));

            Jobs.waitFor("the face on the screen", () -> ImChatJobTest.shown(chat, "[smile]") != null);
            View row = ImChatJobTest.shown(chat, "[smile]");
            TextView text = find((ViewGroup) row, TextView.class, "\uFFFC");
            ImageSpan[] pictures = ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class);
            assertEquals("the face is shown as its picture", 1, pictures.length);
        }
    }

    private static <T extends View> T find(ViewGroup root, Class<T> type) {
        return find(root, type, null);
    }

    /** The first view of that type under root (with that text, for a TextView). */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(ViewGroup root, Class<T> type, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
                return (T) v;
            }
            if (v instanceof ViewGroup) {
                T found = find((ViewGroup) v, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
