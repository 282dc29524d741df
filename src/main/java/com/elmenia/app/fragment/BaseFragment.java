package com.elmenia.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.activity.LoginActivity;
import com.elmenia.app.db.UserInfo;
import com.elmenia.app.event.LoginEvent;
import com.elmenia.app.view.SlidingMenu;
import com.lidroid.xutils.http.ResponseInfo;
import com.ypy.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import de.hdodenhof.circleimageview.CircleImageView;
import utils.ScreenUtils;
import utils.SharePreferenceUtils;
import utils.ToastUtils;

/**
 * Base of the app's fragments: the view comes from initView(), the fragment is registered on the
 * EventBus while it lives, and the title bar and response helpers match
 * BaseActivity's; the progress dialog is the host activity's.
 */
public abstract class BaseFragment extends Fragment {

    public BaseActivity mContext;
    public int screenWidth;// 屏幕宽度
    protected JSONObject jsonObject;
    /** The title bar's avatar, kept to show the new user after a LoginEvent. */
    private CircleImageView leftIcon;
    /** The view initView() made, handed back when the tab host shows this fragment again. */
    private View rootView;

    public abstract View initView();// 初始化布局

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (BaseActivity) context;
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, as in BaseActivity.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = initView();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the logged-in user's avatar, or the default one; a tap opens or closes the side menu
     * that holds this fragment.
     */
    public void setLeft(CircleImageView view) {
        leftIcon = view;
        showUserIcon();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewParent parent = v.getParent();
                while (parent != null && !(parent instanceof SlidingMenu)) {
                    parent = parent.getParent();
                }
                if (parent != null) {
                    ((SlidingMenu) parent).toggle();
                }
            }
        });
    }

    private void showUserIcon() {
        UserInfo userInfo = LoginActivity.getUserInfo();
        if (SharePreferenceUtils.getIsLogin(mContext) && userInfo != null) {
            mContext.getmBitmapUtils().display(leftIcon, userInfo.getUserIcon());
        } else {
            leftIcon.setImageResource(R.mipmap.ic_default_icon);
        }
    }

    public void setMid(TextView view, String title) {
        view.setText(title);
    }

    /**
     * Shows the image imgRes on the right button; a tap opens cls, after a login check when
     * needLogin is true.
     */
    public void setRight(ImageButton view, int imgRes, final Class<?> cls, final boolean needLogin) {
        view.setVisibility(View.VISIBLE);
        view.setImageResource(imgRes);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, cls);
                if (needLogin) {
                    mContext.checkLogin(intent);
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Refreshes the title bar's avatar after a login or logout. Subclasses may override it.
     */
    public void onEventMainThread(LoginEvent event) {
        if (leftIcon != null) {
            showUserIcon();
        }
    }

    /**
     * Same as BaseActivity.getResultCode: keeps the parsed response in jsonObject and returns true
     * only for resultCode "1000", toasting msg otherwise.
     */
    public boolean getResultCode(ResponseInfo<String> responseInfo) {
        try {
            jsonObject = new JSONObject(responseInfo.result);
            String code = jsonObject.getString("resultCode");
            String msg = jsonObject.getString("msg");
            if ("1000".equals(code)) {
                return true;
            } else {
                ToastUtils.show(mContext, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show(mContext, "数据异常");
        }
        return false;
    }

    /** The host activity's progress dialog. */
    public void showProcess(Context context, boolean isChangeText, String text) {
        mContext.showProcess(context, isChangeText, text);
    }

    public void missProcess(Context context) {
        mContext.missProcess(context);
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss", shown and stored as the last refresh time.
     */
    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
