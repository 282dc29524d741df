/*
 * Customises the EaseChatFragment chat screen. It reads the peer from a ChatUsersBean argument
 * before the base setup runs, registers itself as the fragment listener and adds video and call
 * entries to the input menu. Menu clicks go first to onExtendMenuItemClick and then to
 * ItemClickListener's own switch, and pickers started from either report back through
 * onActivityResult, which sends the chosen video, file or location. Outgoing messages are tagged
 * with both sides' avatar and nickname, and call messages get their own row type.
 */
package com.elmenia.HXchat.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elmenia.HXchat.ChatRowVoiceCall;
import com.elmenia.HXchat.DemoHelper;
import com.elmenia.HXchat.domain.ChatUsersBean;
import com.elmenia.HXchat.domain.RobotUser;
import com.elmenia.app.R;
import com.elmenia.app.activity.LoginActivity;
import com.elmenia.app.friend.activity.MyLocationActivity;
import com.elmenia.app.friend.bean.TalentInfoBean;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.EasyUtils;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import utils.L;
import utils.SharePreferenceUtils;
import utils.ToastUtils;
import utils.UserHandleUtil;

/**
 * chat activity，EaseChatFragment was used {@link EaseChatFragment}
 * 
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener{

	/**
	 * Menu item ids handled by ItemClickListener's own switch; LOCATION is the request code for
	 * the location picker, matched in onActivityResult.
	 */
	static final int ITEM_TAKE_PICTURE = 1;
	static final int ITEM_PICTURE = 2;
	static final int ITEM_LOCATION = 3;
	static final int LOCATION = 120;

	private static final int ITEM_VIDEO = 11;
	private static final int ITEM_FILE = 12;
	private static final int ITEM_VOICE_CALL = 13;
	private static final int ITEM_VIDEO_CALL = 14;

	/**
	 * Request codes for startActivityForResult; they share the values 11 to 14 with the item ids
	 * above, but each set is only ever matched against its own kind.
	 */
	private static final int REQUEST_CODE_SELECT_VIDEO = 11;
	private static final int REQUEST_CODE_SELECT_FILE = 12;
	private static final int REQUEST_CODE_GROUP_DETAIL = 13;
	private static final int REQUEST_CODE_CONTEXT_MENU = 14;

	/**
	 * The custom chat row types 1 to 4, where 0 means a normal row.
	 */
	private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
	private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
	private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
	private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;

	private boolean isRobot;
	/**
	 * Must exist before registerExtendMenuItem runs, because that method hands it to every menu
	 * item; onCreateView therefore creates it ahead of super.onCreateView.
	 */
	ItemClickListener itemClickListener;
	protected ChatUsersBean chatUsersBean;
    private TalentInfoBean mTalentInfoBean;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 自定义扩展输入行为的点击时间
        itemClickListener = new ItemClickListener();
        // 初始化UI
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The arguments must hold a ChatUsersBean under this key; without it, the next line throws
        // a NullPointerException.
        chatUsersBean = (ChatUsersBean)getArguments().getSerializable("chatUsersBean");
        toChatUsername = chatUsersBean.getUserName();
        toChatUserid= chatUsersBean.getUserId();
        toChatUserIcon = chatUsersBean.getUserIcon();
        // The peer fields are filled before super.onActivityCreated so the base setup already sees
        // the name, id and icon.
        super.onActivityCreated(savedInstanceState);
    }

    private Map<String,Object>fmap = new HashMap<>();
    /**
     * get user info
     */
    private void getTalentsInfo() {
        // Fetches the peer's profile asynchronously. Only when its attention flag is "0" does the
        // title bar show a follow button, whose click calls ChangeFocus with "Follow" and hides
        // the button once that call reports back.
        UserHandleUtil.getUserInfo(toChatUserid, new UserHandleUtil.UserInfoListener() {
            @Override
            public void userInfo(TalentInfoBean talentInfoBean) {
                L.i("mTalentInfoBean返回==========" + talentInfoBean);
                mTalentInfoBean = talentInfoBean;
                if (mTalentInfoBean != null) {
                    if (mTalentInfoBean.getIsAttention().equals("0")) {
                        titleBar.setRightLayoutVisibility(View.VISIBLE);
                        titleBar.setRightText("关注ta");
                        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserHandleUtil.ChangeFocus(toChatUserid, "Follow", new UserHandleUtil.ChangeFocusListener() {
                                    @Override
                                    public void ChangeFocus(String userid, String FoucsType) {
                                        titleBar.setRightLayoutVisibility(View.GONE);
                                        ToastUtils.show(getActivity(),"关注成功");
                                    }
                                });
                            }
                        });
                    }
                } else {
                   L.i("未找到达人信息");
                }
            }
        });
    }

    @Override
	public void registerForContextMenu(View view) {
	    super.registerForContextMenu(view);
	}
	
	@Override
	protected void setUpView() {
	    // Set before super.setUpView so anything the base setup does through the listener already
	    // reaches the overrides below.
	    setChatFragmentListener(this);
        // 单聊
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            Log.e("aaaaaaaaaaa","aaaaaaaaa");
        	Map<String, RobotUser> robotMap = DemoHelper.getInstance().getRobotList();
        	if(robotMap!=null && robotMap.containsKey(toChatUsername)){
        		isRobot = true;
            }
        }
		// getTalentsInfo and the left-button listener come after the base setup, so the back
		// handler below replaces whatever the base installed on the left layout.
		super.setUpView();
        //获取用户信息
        getTalentsInfo();
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (EasyUtils.isSingleActivity(getActivity())) {
				}
				getActivity().finish();
			}
    } );
    }

	@Override
	protected void sendMessage(EMMessage message) {

        super.sendMessage(message);
	}
	public void setLocationmessage(String title){
			// Both coordinates are read as Strings from shared preferences and must parse as
			// doubles; a null or non-numeric stored value makes parseDouble throw, and nothing is
			// sent.
			sendLocationMessage(Double.parseDouble(SharePreferenceUtils.getNameValue(getActivity(),"Latitude")),
                    Double.parseDouble(SharePreferenceUtils.getNameValue(getActivity(),"Longitude")),title);
	}

	@Override
	protected void registerExtendMenuItem() {
		//demo这里不覆盖基类已有的item，继承EaseChatFragment添加默认item
		for(int i = 0; i < itemStrings.length; i++){
			// itemStrings, itemdrawables and itemIds are read at the same index, so the other two
			// arrays must be at least as long as itemStrings; the base items keep their ids but
			// get this fragment's click listener.
			inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], itemClickListener);
		}	
		inputMenu.registerExtendMenuItem(R.string.attach_video, R.drawable.em_chat_video_selector, ITEM_VIDEO, itemClickListener);
		// 单聊
		if (chatType == EaseConstant.CHATTYPE_SINGLE) {
			inputMenu.registerExtendMenuItem(R.string.attach_voice_call, R.drawable.em_chat_voice_call_selector, ITEM_VOICE_CALL, itemClickListener);
			inputMenu.registerExtendMenuItem(R.string.attach_video_call, R.drawable.em_chat_video_call_selector, ITEM_VIDEO_CALL, itemClickListener);
		}
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class handles its own request codes first. A context-menu result then also runs
		// through the second switch, where 14 matches no case and falls to default.
		super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
				switch (resultCode) {
				case ContextMenuActivity.RESULT_CODE_COPY:
					// Copy casts the body to a text body, so it holds only for text messages.
					clipboard.setText(((EMTextMessageBody) contextMenuMessage.getBody()).getMessage());
					break;
				case ContextMenuActivity.RESULT_CODE_DELETE:
					conversation.removeMessage(contextMenuMessage.getMsgId());
					messageList.refresh();
					break;
				case ContextMenuActivity.RESULT_CODE_FORWARD:
                    Intent intent = new Intent(getActivity(), ForwardMessageActivity.class);
                    intent.putExtra("forward_msg_id", contextMenuMessage.getMsgId());
                    startActivity(intent);
					
					break;
				default:
					break;
				}
		}
		
		switch (requestCode) {
		case REQUEST_CODE_SELECT_VIDEO: //发送选中的视频
			if (data != null) {
				int duration = data.getIntExtra("dur", 0);
				String videoPath = data.getStringExtra("path");
				File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
				try {
					FileOutputStream fos = new FileOutputStream(file);
					// createVideoThumbnail returns null when it cannot read the video; compress
					// then throws, the catch below absorbs it, and no message is sent.
					Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
					ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
					sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
				} catch (Exception e) {
					e.printStackTrace();
				}
		
			}
			break;
		case REQUEST_CODE_SELECT_FILE: //发送选中的文件
			if (data != null) { 
				Uri uri = data.getData();
				if (uri != null) { 
					// Only a non-null URI is sent; null data or a missing URI sends nothing.
					sendFileByUri(uri);
				}
			}
			
			break;
		case LOCATION:// 接收地理位置的返回值
			if (data != null && data.getStringExtra("latitude") != null) {
				// A result without coordinates (不显示位置), like a null data, counts as cancelled.
				sendLocationMessage(Double.parseDouble(data.getStringExtra("latitude")), Double.parseDouble(data.getStringExtra("longitude")), data.getStringExtra("title"));
				ToastUtils.show(getActivity(), "发送地理位置=" + data.getStringExtra("title"));
			} else {
				ToastUtils.show(getActivity(), "取消发送位置信息");
			}
			break;
		default:
			break;
		}
	}

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // Tags the message with the peer's icon and name and with the logged-in user's icon and
        // name from LoginActivity, all as extension attributes.
        message.setAttribute("header_other",toChatUserIcon);//设置扩展属性，头像
        message.setAttribute("nickname_other",toChatUsername);//设置扩展属性，昵称
        message.setAttribute("header_mine",LoginActivity.getUserInfo().getUserIcon());//设置扩展属性，头像
        message.setAttribute("nickname_mine",LoginActivity.getUserInfo().getUserName());//设置扩展属性，昵称

    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		return new CustomChatRowProvider();
	}

	@Override
	public void onEnterToChatDetails() {
	}

	@Override
	public void onAvatarClick(String username) {
	}

	@Override
	public boolean onMessageBubbleClick(EMMessage message) {
		//消息框点击事件，位置消息打开地图页面并返回true
		boolean result = false;
		// Location bubbles open MyLocationActivity with the message's coordinates and return true;
		// every other message type returns false.
		if (message.getType() == EMMessage.Type.LOCATION) {
			EMLocationMessageBody emLocationMessageBody = (EMLocationMessageBody) message.getBody();
			startActivity(new Intent(getActivity(), MyLocationActivity.class).putExtra("Latitude", emLocationMessageBody.getLatitude()).putExtra("Longitude", emLocationMessageBody.getLongitude()));
			result = true;
		}
		return result;
	}

	/**
	 * A long press opens ContextMenuActivity with the message; the copy, delete or forward choice
	 * comes back through onActivityResult under REQUEST_CODE_CONTEXT_MENU.
	 */
	@Override
	public void onMessageBubbleLongClick(EMMessage message) {
		// 消息框长按
		startActivityForResult(new Intent(getActivity(), ContextMenuActivity.class).putExtra("message", message), REQUEST_CODE_CONTEXT_MENU);
	}

	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		// Always returns false, so ItemClickListener goes on to its own switch after this one; for
		// example, ITEM_VIDEO (11) starts the video picker here and then hits default there.
		switch (itemId) {
		case ITEM_VIDEO:
			Intent intent = new Intent(getActivity(), ImageGridActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
			break;
		case ITEM_FILE: //文件

			selectFileFromLocal();
			break;
		case ITEM_VOICE_CALL: //语音电话
			startVoiceCall();
			break;
		case ITEM_VIDEO_CALL://视频电话
			startVideoCall();
			break;

		default:
			break;
		}

		//消息扩展菜单点击事件，根据item的id进行判断，做相应的...事
		return false;
	}

	
	/**
	 * select file
	 */
	protected void selectFileFromLocal() {
		Intent intent = null;
		// Below API 19 any file type may be picked; from API 19 on, the picker offers only images
		// from external storage.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { //api 19 and later, we can't use this way, demo just select from images
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			
		} else {
			intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			
		}
		startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
	}
	
	/**
	 * make a voice call
	 */
	protected void startVoiceCall() {
		// Without a server connection only a toast is shown; otherwise the call screen starts as
		// an outgoing call with isComingCall false, and the extend menu is hidden.
		if (!EMClient.getInstance().isConnected())
		    ToastUtils.show(getActivity(), R.string.not_connect_to_server);
		else {
			startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("chatUsersBean",chatUsersBean).putExtra("isComingCall",false));
			inputMenu.hideExtendMenuContainer();
		}
	}
	
	/**
	 * make a video call
	 */
	protected void startVideoCall() {
		if (!EMClient.getInstance().isConnected())
		    ToastUtils.show(getActivity(), R.string.not_connect_to_server);
		else {
			startActivity(new Intent(getActivity(), VideoCallActivity.class).putExtra("chatUsersBean",chatUsersBean).putExtra("isComingCall",false));
			inputMenu.hideExtendMenuContainer();
		}
	}
	
	

	
	/**
	 * Supplies the four call row types: getCustomChatRowType returns 1 to 4 for call messages and
	 * 0 for all others.
	 */
	private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
		@Override
		public int getCustomChatRowTypeCount() {
			//number of custom chat row types (sent/received voice call, sent/received video call)
			return 4;
		}

		@Override
		public int getCustomChatRowType(EMMessage message) {
			// Only text messages are checked, and voice is tested before video, so a message
			// flagged as both gets a voice call type; for example, a received message with
			// is_voice_call true gives 2.
			if(message.getType() == EMMessage.Type.TXT){
				//voice call
			    if (message.getBooleanAttribute("is_voice_call", false))
			        return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
			    else if (message.getBooleanAttribute("is_video_call", false))//video call
			        return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
			}
			return 0;
		}

		@Override
		public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
			// Voice and video call messages share one row class, ChatRowVoiceCall; any other
			// message gets null.
			if(message.getType() == EMMessage.Type.TXT){
				// voice call or video call
				if (message.getBooleanAttribute("is_voice_call", false) ||
						message.getBooleanAttribute("is_video_call", false))
					return new ChatRowVoiceCall(getActivity(), message, position, adapter);
			}
			return null;
		}

	}

	/**
	 * Handles every extend-menu click: the fragment listener sees it first and can consume it by
	 * returning true; otherwise the camera, picture and location items are dispatched here.
	 */
	class ItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {

		@Override
		public void onClick(int itemId, View view) {
			 // setUpView makes this fragment the listener, and its onExtendMenuItemClick returns
			 // false, so every click continues; for example, ITEM_LOCATION (3) passes through
			 // there and here starts MyLocationActivity with request code 120, handled by the
			 // LOCATION case.
			 if(chatFragmentListener != null){
	                //判断消息扩展属性点击事件是否继续
	                if(chatFragmentListener.onExtendMenuItemClick(itemId, view)){
	                    return;
	                  }
	            }
			switch (itemId) {
			case ITEM_TAKE_PICTURE:
				selectPicFromCamera();
				break;
			case ITEM_PICTURE:
				selectPicFromLocal();
				break;
			case ITEM_LOCATION:
				startActivityForResult(new Intent(getActivity(), MyLocationActivity.class), LOCATION);
				break;
			default:
				break;
			}
		}

	}
	
	
	
}
