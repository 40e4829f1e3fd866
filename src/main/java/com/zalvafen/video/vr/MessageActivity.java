/*
 * Reads the stored messages once in onCreate through a DAO on the ORMLite helper and lists their
 * titles in a plain list added to the simple page. On a tap it broadcasts the matching message to
 * NotificationReceive with its action. The helper taken here is released in onDestroy.
 */
package com.zalvafen.video.vr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.MessageBean;
import com.zalvafen.video.vr.broadcast.NotificationReceive;
import com.zalvafen.video.vr.db.MessageDao2;
import com.zalvafen.video.vr.db.RichMediaDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's messages, opened from the user centre: the stored messages by title; a tap opens a
 * message as its notification does.
 */
public class MessageActivity extends SimplePageActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_messages;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Final so the click listener can index it; titles are built in the same order, so a list
		// position maps to the same message.
		final List<MessageBean> messages = new MessageDao2(OpenHelperManager.getHelper(this, RichMediaDbHelper.class)).getMessages();
		List<String> titles = new ArrayList<String>();
		for (MessageBean bean : messages) {
			titles.add(bean.getTitle());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sendBroadcast(new Intent(MessageActivity.this, NotificationReceive.class)
						.setAction(NotificationReceive.ACTION).putExtra("static_click", messages.get(position)));
			}
		});
		((ViewGroup) findViewById(R.id.simple_page)).addView(list);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the getHelper call in onCreate, and runs before super.onDestroy.
		OpenHelperManager.releaseHelper();
		super.onDestroy();
	}
}
