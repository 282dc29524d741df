/*
 * Shows two toggles for message sound and vibration, backed by the settings model from DemoHelper.
 * setView copies the model's current values onto the toggles. setListener writes each toggle
 * change straight back to the model, so there is no separate save step.
 */
package com.elmenia.app.activity;

import android.view.View;
import android.widget.TextView;

import com.elmenia.HXchat.DemoHelper;
import com.elmenia.HXchat.DemoModel;
import com.elmenia.app.R;
import com.elmenia.app.view.ToggleButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PushSettingActivity extends BaseActivity {

    @ViewInject(R.id.tv_title_middle)
    private TextView titletv;

    @ViewInject(R.id.pushsettinglayout_soundToggleButton)
    private ToggleButton pushsettinglayout_soundToggleButton;

    @ViewInject(R.id.pushsettinglayout_shakeToggleButton)
    private ToggleButton pushsettinglayout_shakeToggleButton;
    private DemoModel settingsModel;

    @Override
    protected void initView() {
        setContentView(R.layout.pushsettinglayout);
        ViewUtils.inject(this);
        findViewById(R.id.iv_title_right).setVisibility(View.GONE);
        titletv.setText("推送设置");

        // setView and setListener both use settingsModel, so it must be assigned here before
        // either of them runs.
        settingsModel = DemoHelper.getInstance().getModel();
    }

    @Override
    public void goback(View v) {
        finish();

    }

    @Override
    protected void setView() {

        // The toggles are set from the stored values here, and the change listeners are attached
        // separately in setListener.
        if (settingsModel.getSettingMsgSound()) {
            pushsettinglayout_soundToggleButton.setToggleOn();
        } else {
            pushsettinglayout_soundToggleButton.setToggleOff();
        }
        if (settingsModel.getSettingMsgVibrate()) {
            pushsettinglayout_shakeToggleButton.setToggleOn();
        } else {
            pushsettinglayout_shakeToggleButton.setToggleOff();
        }
    }

    @Override
    protected void setListener() {
        pushsettinglayout_soundToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                settingsModel.setSettingMsgSound(on);

            }
        });
        pushsettinglayout_shakeToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                settingsModel.setSettingMsgVibrate(on);
            }
        });

    }

    @Override
    public boolean setIsCanSwipe() {

        return true;
    }

}
