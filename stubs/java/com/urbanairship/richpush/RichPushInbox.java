/*
 * Stand-in for the push SDK's RichPushInbox: the rich push messages on the device. addMessage is
 * what the push service's inbox sync would do, and a run calls it in its place.
 */
package com.urbanairship.richpush;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RichPushInbox {

    public interface Listener {
        void onUpdateInbox();
    }

    private final Map<String, RichPushMessage> messages = new LinkedHashMap<String, RichPushMessage>();
    private final List<Listener> listeners = new ArrayList<Listener>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void addMessage(RichPushMessage message) {
        message.inbox = this;
        messages.put(message.getMessageId(), message);
        notifyListeners();
    }

    /** The messages, newest first. */
    public List<RichPushMessage> getMessages() {
        List<RichPushMessage> list = new ArrayList<RichPushMessage>(messages.values());
        Collections.sort(list, new Comparator<RichPushMessage>() {
            public int compare(RichPushMessage a, RichPushMessage b) {
                return b.getSentDate().compareTo(a.getSentDate());
            }
        });
        return list;
    }

    public List<RichPushMessage> getUnreadMessages() {
        List<RichPushMessage> unread = new ArrayList<RichPushMessage>();
        for (RichPushMessage message : getMessages()) {
            if (!message.isRead()) {
                unread.add(message);
            }
        }
        return unread;
    }

    public RichPushMessage getMessage(String messageId) {
        return messages.get(messageId);
    }

    public void markMessagesRead(Set<String> messageIds) {
        setRead(messageIds, true);
    }

    public void markMessagesUnread(Set<String> messageIds) {
        setRead(messageIds, false);
    }

    /**
     * Drops the messages only on the device, while the SDK also deletes them on the push service.
     */
    public void deleteMessages(Set<String> messageIds) {
        messages.keySet().removeAll(messageIds);
        notifyListeners();
    }

    private void setRead(Set<String> messageIds, boolean read) {
        for (String id : messageIds) {
            RichPushMessage message = messages.get(id);
            if (message != null) {
                message.read = read;
            }
        }
        notifyListeners();
    }

    private void notifyListeners() {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.onUpdateInbox();
        }
    }
}
