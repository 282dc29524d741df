// Stand-in for the EaseUI kit: the logged-in user's conversations, newest first, with a banner area shown while not connected.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.widget.EaseConversationList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EaseConversationListFragment extends Fragment {
    protected EaseConversationList conversationListView;
    /** Holds the app's "not connected" banner; shown only while the client is not connected. */
    protected FrameLayout errorItemContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EMClient.getInstance().init(getActivity());
        initView();
        setUpView();
    }

    protected void initView() {
        LinearLayout root = (LinearLayout) getView();
        errorItemContainer = new FrameLayout(getActivity());
        errorItemContainer.setVisibility(View.GONE);
        conversationListView = new EaseConversationList(getActivity());
        root.addView(errorItemContainer);
        root.addView(conversationListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    protected void setUpView() {
        conversationListView.init(loadConversationList());
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Reloads the list and shows or hides the banner. */
    public void refresh() {
        conversationListView.refresh(loadConversationList());
        // The banner changes only when refresh runs, because this stub registers no connection
        // listener, unlike EaseUI, which shows and hides the banner itself as the connection drops
        // and returns.
        if (EMClient.getInstance().isConnected()) {
            errorItemContainer.setVisibility(View.GONE);
        } else {
            onConnectionDisconnected();
        }
    }

    public void setConversationTitleProvider(EaseConversationList.EaseConversationTitleProvider titleProvider) {
        conversationListView.setTitleProvider(titleProvider);
    }

    /** Conversations that hold messages, the most recent first. */
    protected List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getLastMessage() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        return list;
    }

    protected void onConnectionDisconnected() {
        errorItemContainer.setVisibility(View.VISIBLE);
    }
}
