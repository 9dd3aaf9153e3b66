/* Stand-in for the push SDK's RichPushMessage: one inbox message. */
package com.urbanairship.richpush;

import java.util.Collections;
import java.util.Date;

public class RichPushMessage {

    private final String messageId;
    private final String title;
    private final Date sentDate;
    private final String messageBodyUrl;
    boolean read;
    RichPushInbox inbox;

    public RichPushMessage(String messageId, String title, Date sentDate, String messageBodyUrl) {
        this.messageId = messageId;
        this.title = title;
        this.sentDate = sentDate;
        this.messageBodyUrl = messageBodyUrl;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public String getMessageBodyUrl() {
        return messageBodyUrl;
    }

    public boolean isRead() {
        return read;
    }

    public void markRead() {
        if (inbox != null) {
            inbox.markMessagesRead(Collections.singleton(messageId));
        } else {
            read = true;
        }
    }
}
