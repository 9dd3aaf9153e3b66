/*
 * Inbox list screen built on SKUAAbstractInboxFragment. It supplies the row and empty-text
 * resources, binds each RichPushMessage to a row (read marker, title, sent time, selection
 * checkbox) and wires pull-to-refresh to refreshMessages. refreshMessages turns the refresh
 * spinner on and onUpdateMessages turns it off, so the spinner depends on the base class reporting
 * back through onUpdateMessages after each refresh. Checkbox changes go through onMessageSelected,
 * which updates the base selection and then tells the optional listener set by
 * setSelectioinListener.
 */
package com.torvelor.ua;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torvelor.mobile.R;
import com.urbanairship.richpush.RichPushMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

import skuainbox.SKUAAbstractInboxFragment;

public class UAInboxFragment extends SKUAAbstractInboxFragment {

    /**
     * Fixed pattern used for the row timestamp in bindView, independent of the device's locale
     * date settings.
     */
    private static final SimpleDateFormat UA_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * 1000*60*60*24 = 86,400,000 ms, which fits in an int before being widened to long.
     */
    private static final long ONE_DAY_MS = 1000 * 60 * 60 * 24;

    private Button actionSelectionButton;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Id of the notification that onResume cancels.
     */
    final  int INBOX_NOTIFICATION_ID = 9000000;

    private InboxFragmentSelectionListener listener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getActivity());
        // The inbox notification is cleared each time the inbox becomes visible.
        notificationManager.cancel(INBOX_NOTIFICATION_ID);

    }

    @Override
    public int getRowLayoutId() {
        return  R.layout.inbox_message;
    }

    @Override
    public int getEmptyListStringId() {
        return com.renvazo.catalog.R.string.no_messages;
    }

    /**
     * Example: a message sent 30 hours ago gives 108,000,000 ms elapsed, which is over ONE_DAY_MS,
     * so the locale date format is used. One sent 2 hours ago gets the time format. At exactly 24
     * hours the strict comparison still picks the time format.
     */
    private String getMessageDate(Date sentDate) {
        // If the messages send date is more than a 24 hours give a data format, otherwise give a
        // time format
        return System.currentTimeMillis() - sentDate.getTime() > ONE_DAY_MS ?
                DateFormat.getDateFormat(getActivity()).format(sentDate) :
                DateFormat.getTimeFormat(getActivity()).format(sentDate);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set the layout file to look for ListView
        View view = inflater.inflate(com.renvazo.catalog.R.layout.fragment_inbox, null);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(com.renvazo.catalog.R.id.swipe_container);
       // The pull gesture goes through this class's refreshMessages, so the base refresh starts
       // and the spinner stays on until onUpdateMessages turns it off.
       refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMessages();

            }
        });
        return view;
    }

    @Override
    public void bindView(View view, RichPushMessage message, int position) {

        Log.d("MainAcivity.bindView", " message" + message.getMessageId() + " " + message.getMessageBodyUrl());

        View unReadIndicator = view.findViewById(R.id.unread_indicator);
        TextView title = (TextView) view.findViewById(com.renvazo.catalog.R.id.title);
        TextView timeStamp = (TextView) view.findViewById(com.renvazo.catalog.R.id.date_sent);
        CheckBox messageSelection = (CheckBox) view.findViewById(com.renvazo.catalog.R.id.message_checkbox);
        // Read rows get a black marker and unread rows a yellow one; the content description gives
        // screen readers the same information.
        if (message.isRead()) {
            unReadIndicator.setBackgroundColor(Color.BLACK);
            unReadIndicator.setContentDescription("Message is read");
        } else {
            unReadIndicator.setBackgroundColor(Color.YELLOW);
            unReadIndicator.setContentDescription("Message is unread");
        }

        // Final so the listener below captures the id of the message bound now, not whatever the
        // row shows later.
        final String messageID = message.getMessageId();

        Log.d(" title ", message.getTitle());
        Log.d(" date ", UA_DATE_FORMATTER.format(message.getSentDate()));

        title.setText(message.getTitle());
        timeStamp.setText(UA_DATE_FORMATTER.format(message.getSentDate()));

        // The checked state comes from the fragment's selection, not the view, because list rows
        // can be reused for other messages.
        // The reused row's listener belongs to its previous message, so it goes before the state
        // is set.
        messageSelection.setOnCheckedChangeListener(null);
        messageSelection.setChecked(isMessageSelected(messageID));
        messageSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onMessageSelected(messageID, isChecked);
            }
        });
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

    }

    @Override
    public void clearSelection() {
        super.clearSelection();


    }

    @Override
    public void onUpdateMessages(boolean success) {
        super.onUpdateMessages(success);
        // The spinner is stopped whether the update succeeded or failed.
        refreshLayout.setRefreshing(false);

    }


    @Override
    public void refreshMessages() {
        super.refreshMessages();
        // Turned on here as well as by the swipe gesture, so a refresh started from the activity
        // also shows the spinner.
        refreshLayout.setRefreshing(true);

    }

    @Override
    public void selectAll() {
        super.selectAll();

    }

    @Override
    protected void onMessageSelected(String messageId, boolean selected) {
        // The base selection is updated before the listener runs, so a listener reading
        // getSelectedMessages sees the change; the activity's listener depends on this to detect
        // an empty selection.
        super.onMessageSelected(messageId, selected);
        android.util.Log.d("UAInbox","Message selected "+selected);

        if(listener!=null){
            listener.onMessageSelected(messageId,selected);
        }

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public void onUpdateInbox() {
        super.onUpdateInbox();

    }

    /**
     * The activity uses this callback to uncheck its header checkbox once no message is selected.
     */
    public interface InboxFragmentSelectionListener{
        void onMessageSelected(String messageId, boolean selected);
    }

    /**
     * Null until set; only one listener is held, and a later call replaces the earlier one.
     */
    public void setSelectioinListener(InboxFragmentSelectionListener listener){
        this.listener = listener;

    }
}
