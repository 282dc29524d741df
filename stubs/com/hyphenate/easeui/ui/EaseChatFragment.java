// Stand-in for the EaseUI kit: chat screen (title bar, messages, input box with send button and extend menu) that calls the app's hooks.
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.PathUtil;

import java.io.File;

public class EaseChatFragment extends Fragment {
    /** Hooks the app gives the chat screen. */
    public interface EaseChatFragmentListener {
        /** Called for every message just before it is sent. */
        void onSetMessageAttributes(EMMessage message);

        /** The title bar's right area of a group chat was tapped. */
        void onEnterToChatDetails();

        void onAvatarClick(String username);

        /** Returns true when the app handled the tap itself. */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /** Returns true when the app handled the item itself. */
        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;

    protected int chatType;
    /** Name shown in the title. */
    protected String toChatUsername;
    /** The other party: conversation id and receiver of the messages. */
    protected String toChatUserid;
    protected String toChatUserIcon;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    protected ClipboardManager clipboard;
    /** The message last long-pressed. */
    protected EMMessage contextMenuMessage;
    protected EaseChatFragmentListener chatFragmentListener;
    protected File cameraFile;
    /** Default extend-menu items: take a picture (id 1), pick a picture (id 2), location (id 3, left to the app). */
    protected String[] itemStrings = {"拍照", "图片", "位置"};
    protected int[] itemdrawables = {android.R.drawable.ic_menu_camera, android.R.drawable.ic_menu_gallery,
            android.R.drawable.ic_menu_mylocation};
    protected int[] itemIds = {1, 2, 3};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(getActivity());
        messageList = new EaseChatMessageList(getActivity());
        inputMenu = new EaseChatInputMenu(getActivity());
        root.addView(titleBar);
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(inputMenu);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EaseUI leaves SDK start-up to the app's own initialisation, but this stub calls
        // EMClient.init itself, which keeps the first context if the client is already open.
        EMClient.getInstance().init(getActivity());
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // EaseUI also reads the chat partner from the arguments at this point, but this stub reads
        // only the chat type, so a subclass must set toChatUserid (and toChatUsername for the
        // title) before this method runs, because setUpView uses them for the title and the
        // conversation.
        chatType = getArguments().getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        setUpView();
        String forwardMsgId = getArguments().getString("forward_msg_id");
        if (forwardMsgId != null) {
            forwardMessage(forwardMsgId);
        }
    }

    public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
        this.chatFragmentListener = chatFragmentListener;
    }

    protected void setUpView() {
        titleBar.setTitle(toChatUsername != null ? toChatUsername : toChatUserid);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        if (chatType != EaseConstant.CHATTYPE_SINGLE) {
            titleBar.setRightText("详情");
            titleBar.setRightLayoutVisibility(View.VISIBLE);
            titleBar.setRightLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatFragmentListener != null) {
                        chatFragmentListener.onEnterToChatDetails();
                    }
                }
            });
        }
        EMConversation.EMConversationType type = chatType == EaseConstant.CHATTYPE_SINGLE ? EMConversation.EMConversationType.Chat
                : chatType == EaseConstant.CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat
                : EMConversation.EMConversationType.ChatRoom;
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUserid, type, true);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
        messageList.init(conversation, chatFragmentListener != null ? chatFragmentListener.onSetCustomChatRowProvider() : null,
                new EaseChatMessageList.MessageListItemClickListener() {
                    @Override
                    public void onBubbleClick(EMMessage message) {
                        if (chatFragmentListener != null) {
                            chatFragmentListener.onMessageBubbleClick(message);
                        }
                    }

                    @Override
                    public void onBubbleLongClick(EMMessage message) {
                        contextMenuMessage = message;
                        if (chatFragmentListener != null) {
                            chatFragmentListener.onMessageBubbleLongClick(message);
                        }
                    }

                    @Override
                    public void onUserAvatarClick(String username) {
                        if (chatFragmentListener != null) {
                            chatFragmentListener.onAvatarClick(username);
                        }
                    }
                });
        registerExtendMenuItem();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }
        });
    }

    protected void registerExtendMenuItem() {
        EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener = new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
            @Override
            public void onClick(int itemId, View view) {
                if (chatFragmentListener != null && chatFragmentListener.onExtendMenuItemClick(itemId, view)) {
                    return;
                }
                if (itemId == itemIds[0]) {
                    selectPicFromCamera();
                } else if (itemId == itemIds[1]) {
                    selectPicFromLocal();
                }
            }
        };
        for (int i = 0; i < itemStrings.length; i++) {
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], listener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA && cameraFile != null && cameraFile.exists()) {
            sendImageMessage(cameraFile.getAbsolutePath());
        } else if (requestCode == REQUEST_CODE_LOCAL && data != null && data.getData() != null) {
            String path = getExistingPath(data.getData());
            if (path != null) {
                sendImageMessage(path);
            }
        }
    }

    protected void selectPicFromCamera() {
        // EaseUI also creates the image folder's parent directories before starting the camera,
        // which this stub does not do.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), toChatUserid + System.currentTimeMillis() + ".jpg");
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAMERA);
    }

    protected void selectPicFromLocal() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_LOCAL);
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUserid));
    }

    protected void sendLocationMessage(double latitude, double longitude, String locationAddress) {
        sendMessage(EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, toChatUserid));
    }

    protected void sendImageMessage(String imagePath) {
        sendMessage(EMMessage.createImageSendMessage(imagePath, toChatUserid));
    }

    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        sendMessage(EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUserid));
    }

    protected void sendFileMessage(String filePath) {
        sendMessage(EMMessage.createFileSendMessage(filePath, toChatUserid));
    }

    protected void sendFileByUri(Uri uri) {
        String path = getExistingPath(uri);
        if (path != null) {
            sendFileMessage(path);
        }
    }

    protected void sendMessage(EMMessage message) {
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        if (chatFragmentListener != null) {
            chatFragmentListener.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refreshSelectLast();
    }

    /** Sends a copy of a message kept on this device to this chat. */
    protected void forwardMessage(String msgId) {
        // EaseUI forwards only text and pictures, and for a picture whose file is gone it falls
        // back to the thumbnail, while this stub forwards every type and passes the stored local
        // path on as it is.
        EMMessage original = EMClient.getInstance().chatManager().getMessage(msgId);
        if (original == null) {
            return;
        }
        switch (original.getType()) {
            case TXT:
                sendTextMessage(((EMTextMessageBody) original.getBody()).getMessage());
                break;
            case LOCATION:
                EMLocationMessageBody location = (EMLocationMessageBody) original.getBody();
                sendLocationMessage(location.getLatitude(), location.getLongitude(), location.getAddress());
                break;
            case IMAGE:
                sendImageMessage(((EMFileMessageBody) original.getBody()).getLocalUrl());
                break;
            case VIDEO:
                EMVideoMessageBody video = (EMVideoMessageBody) original.getBody();
                sendVideoMessage(video.getLocalUrl(), video.getThumbnailUrl(), video.getDuration());
                break;
            default:
                sendFileMessage(((EMFileMessageBody) original.getBody()).getLocalUrl());
                break;
        }
    }

    /** The file behind a picked uri, or null (with a notice) when there is none. */
    private String getExistingPath(Uri uri) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        if (path == null || !new File(path).exists()) {
            Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
            return null;
        }
        return path;
    }
}
