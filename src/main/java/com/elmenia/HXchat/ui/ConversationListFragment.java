/*
 * Extends the library's conversation list with a reconnect banner, tap and long-press handling,
 * and conversation deletion. setUpView runs the superclass setup and then initlistview, which
 * wires the list listeners. A tap is refused for the user's own id. Five fixed system ids go
 * through isSystemService to their own screens. Any other tap opens ChatActivity with the chat
 * type and a ChatUsersBean read from the last message's attributes. A long-press on a non-system
 * row opens a confirm dialog that deletes the conversation and reloads the list, and
 * onConnectionDisconnected writes the reason into the banner created in initView.
 */
package com.elmenia.HXchat.ui;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.elmenia.HXchat.DemoHelper;
import com.elmenia.HXchat.domain.ChatUsersBean;
import com.elmenia.app.R;
import com.elmenia.app.activity.LoginActivity;
import com.elmenia.app.activity.MyApplication;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;

import utils.L;

public class ConversationListFragment extends EaseConversationListFragment implements View.OnClickListener {

    private TextView errorText;

    @Override
    protected void initView() {

        super.initView();
        // The error row is added to the superclass's errorItemContainer, and its text view is kept
        // so that onConnectionDisconnected can change the message later.
        LinearLayout errorView = (LinearLayout) View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
        errorText = (TextView) errorView.findViewById(R.id.tv_connect_errormsg);
        errorItemContainer.addView(errorView);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.e("点击了重新链接");
                // Tapping the banner calls the application's initUserInfo as the reconnect action.
                MyApplication.getInstance().initUserInfo();
            }
        });
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        initlistview();
    }

    // System notification conversations open their own screen instead of a chat
    private Boolean isSystemService(EMConversation conversation, boolean startActivity) {

        // The result is true for the five ids whether or not a screen is opened. Passing false for
        // startActivity lets the long-press handler only test the id.
        String username = conversation.conversationId();
        Boolean isService;
        if (username.equals("cmes_comment") || username.equals("cmes_fans")
                || username.equals("cmes_focus") || username.equals("cmes_praise")
                || username.equals("cmes_nearby")) {
            if (startActivity) {
                Intent intent = null;
                int index = -1;
                // The first switch maps the id to an index and the second maps the index to a
                // screen. For example, "cmes_fans" becomes 1 and opens AttentionActivity, and
                // "cmes_focus" becomes 4 and opens WeMediaActivity.
                switch (username) {
                    case "cmes_comment":
                        index = 0;
                        break;
                    case "cmes_fans":
                        index = 1;
                        break;
                    case "cmes_praise":
                        index = 2;
                        break;
                    case "cmes_nearby":
                        index = 3;
                        break;
                    case "cmes_focus":
                        index = 4;
                        break;
                }

                switch (index) {
                    case 0:
                        intent = new Intent(getActivity(),
                                CommentInFormActivity.class);
                        break;
                    case 1:
                        intent = new Intent(getActivity(),
                                AttentionActivity.class);
                        break;
                    case 2:
                        intent = new Intent(getActivity(),
                                PraiseInFormActivity.class);
                        break;
                    case 3:
                        intent = new Intent(getActivity(),
                                NearByActivity.class);
                        break;
                    case 4:
                        intent = new Intent(getActivity(),
                                WeMediaActivity.class);
                        break;
                }
                if (intent != null)
                    getActivity().startActivity(intent);
            }

            isService = true;
        } else {
            isService = false;
        }

        return isService;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void initlistview() {
        registerForContextMenu(conversationListView);
        DemoHelper.getInstance().initEaseConversationListFragment(this);
        conversationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = conversationListView.getItem(position);
                // System rows can't be deleted. Returning true consumes the long-press in every
                // case, so it is never also treated as a click.
                if (!isSystemService(conversation, false)) {
                    String username = conversation.conversationId();
                    showDelitemDialog(username);
                }
                return true;
            }
        });

        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = conversationListView.getItem(position);
                String username = conversation.conversationId();
                // A conversation whose id equals the logged-in user only shows a toast, and
                // nothing is opened.
                if (username.equals(EMClient.getInstance().getCurrentUser()))
                    Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
                else {
                    if (!isSystemService(conversation, true)) {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        // One-to-one chats get no chatType extra. Group conversations are told
                        // apart as chat room or plain group.
                        if (conversation.isGroup()) {
                            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                                intent.putExtra("chatType", EaseConstant.CHATTYPE_CHATROOM);
                            } else {
                                intent.putExtra("chatType", EaseConstant.CHATTYPE_GROUP);
                            }

                        }
                        try {
                            EMMessage emMessage = conversation.getLastMessage();
                            String nickname;
                            String header;
                            // The last message carries both sides' nickname and header. If the
                            // current user sent it, the "_other" pair describes the peer;
                            // otherwise the sender's "_mine" pair does. For example, a last
                            // message from the peer yields the peer's own "nickname_mine" and
                            // "header_mine".
                            if (emMessage.getFrom().equals(LoginActivity.getUserInfo().getUserUID())) {
                                nickname = conversation.getLastMessage().getStringAttribute("nickname_other");
                                header = emMessage.getStringAttribute("header_other");
                            } else {
                                nickname = emMessage.getStringAttribute("nickname_mine");
                                header = emMessage.getStringAttribute("header_mine");
                            }

                            ChatUsersBean chatUsersBean = new ChatUsersBean();
                            chatUsersBean.setUserIcon(header);
                            chatUsersBean.setUserId(username);
                            chatUsersBean.setUserName(nickname);
                            intent.putExtra("chatUsersBean", chatUsersBean);
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }

                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return true;
    }

    private void showDelitemDialog(final String username) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).
                setTitleText("删除聊天记录").setContentText("确定删除这条聊天记录么")
                .showCancelButton(true).setCancelText("取消").setConfirmText("确定")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The second argument also deletes the stored messages. Only a true result
                        // reloads the list and turns the dialog into a success notice with one
                        // confirm button and no listener. On false the warning dialog stays as it
                        // was.
                        if (EMClient.getInstance().chatManager().deleteConversation(username, true)) {
                            conversationListView.refresh(loadConversationList());
                            sDialog.setTitleText("删除聊天记录成功").setContentText("").setConfirmText("确定")
                                    .showCancelButton(false).setConfirmClickListener(null).changeAlertType(
                                    SweetAlertDialog.SUCCESS_TYPE);
                        }
                    }
                }).show();

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onConnectionDisconnected() {
        super.onConnectionDisconnected();
        // With a network present, the banner reports that the chat server can't be reached;
        // without one, it reports the network state.
        if (NetUtils.hasNetwork(getActivity())) {
            errorText.setText(R.string.can_not_connect_chat_server_connection);
        } else {
            errorText.setText(R.string.the_current_network);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
