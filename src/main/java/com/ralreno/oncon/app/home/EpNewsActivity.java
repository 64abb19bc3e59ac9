package com.ralreno.oncon.app.home;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.app.home.model.EpTopicM;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.List;

import unnamed.EpDbHelper;
import unnamed.EpHomeController;

/**
 * All the topics (news) of the enterprise home page, as cached; a topic opens its page.
 */
public class EpNewsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        final List<EpTopicM> topics = new EpDbHelper(AccountData.getInstance().getUsername()).getTopics();
        List<String> titles = new ArrayList<>();
        for (EpTopicM t : topics) {
            titles.add(t.topicTitle);
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) ->
                EpHomeController.openTopic(EpNewsActivity.this, topics.get(position)));
    }
}
