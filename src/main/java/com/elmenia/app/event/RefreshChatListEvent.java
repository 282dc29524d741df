package com.elmenia.app.event;

/**
 * Posted when the chat conversation list must be reloaded.
 */
public class RefreshChatListEvent {
}
