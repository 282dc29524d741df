package com.elmenia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.elmenia.app.event.SystemSmsEvent;
import com.ypy.eventbus.EventBus;

/**
 * Hands each arriving SMS (sender and text) to the screens waiting for a verification code.
 */
public class SmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            EventBus.getDefault().post(new SystemSmsEvent(message.getOriginatingAddress(), message.getMessageBody()));
        }
    }
}
