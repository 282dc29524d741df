/*
 * Builds a plain ListView from the contacts stored in DemoDBManager, with each row labelled by the
 * contact's nickname. The contacts list and the names list are built in one order, so a row
 * position indexes both. The tapped contact becomes a ChatUsersBean that ChatActivity receives as
 * an extra.
 */
package com.elmenia.HXchat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elmenia.HXchat.DemoHelper;
import com.elmenia.HXchat.domain.ChatUsersBean;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The contacts saved by ContactsListActivity, in order of their initial letter. Tapping one
 * opens the chat with that user.
 */
public class ContactListFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The map's values are copied into a list because the map has no order to sort. The list
		// is final so the click listener can read it.
		final List<EaseUser> contacts = new ArrayList<EaseUser>(DemoHelper.getInstance().getContactList().values());
		Collections.sort(contacts, new Comparator<EaseUser>() {
			@Override
			public int compare(EaseUser a, EaseUser b) {
				// String.valueOf turns a null letter into "null", so a contact with no initial
				// letter sorts under that word instead of throwing. For example, the letters "B",
				// null and "A" sort as "A", "B", "null".
				return String.valueOf(a.getInitialLetter()).compareTo(String.valueOf(b.getInitialLetter()));
			}
		});
		List<String> names = new ArrayList<String>();
		for (EaseUser contact : contacts) {
			names.add(contact.getNick());
		}
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position matches contacts because names was filled in the same order.
				EaseUser contact = contacts.get(position);
				ChatUsersBean chatUsersBean = new ChatUsersBean();
				// The bean's id is the contact's user id, not the username that keys the stored
				// map.
				chatUsersBean.setUserId(contact.getUserId());
				chatUsersBean.setUserName(contact.getNick());
				chatUsersBean.setUserIcon(contact.getAvatar());
				startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("chatUsersBean", chatUsersBean));
			}
		});
		return listView;
	}
}
