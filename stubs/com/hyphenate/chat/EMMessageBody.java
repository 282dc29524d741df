// Stand-in for the HuanXin chat SDK: the content of a message.
package com.hyphenate.chat;

import java.io.Serializable;

public abstract class EMMessageBody implements Serializable {
}
