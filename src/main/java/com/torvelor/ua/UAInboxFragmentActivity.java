/*
 * Hosts the inbox screen. A toolbar with a select-all header checkbox, a menu button and a back
 * button sits over a container that shows either UAInboxFragment or, after a message is opened, a
 * SKUAMessagePagerFragment pushed on the back stack. viewId records which of the two is showing:
 * setCurrentView switches the toolbar buttons to match, and onBackPressed pops the pager to return
 * to the inbox. Bulk actions from the popup or options menu go through doInboxOperation on the
 * fragment's selected messages. On resume, a rich-push message id left on TCPApplication by a
 * notification launch opens that message directly.
 */
package com.torvelor.ua;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renvazo.helper.Log;
import com.torvelor.mobile.R;
import com.torvelor.mobile.TCPApplication;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushMessage;

import java.util.HashSet;

import skuainbox.SKUAAbstractInboxFragment;
import skuainbox.SKUAMessagePagerFragment;

public class UAInboxFragmentActivity extends AppCompatActivity implements SKUAAbstractInboxFragment.Listener, SKUAMessagePagerFragment.Listener,View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    private static final String FRAGMENT_TAG = "MessagePagerFragment";
    private static final String INBOX_FRAGMENT_TAG = "InboxFragment";
    private static final String VIEW_ID_KEY = "viewId";

    /**
     * Operation codes understood by doInboxOperation; any other value does nothing there.
     */
    public final static int INBOX_OPERATION_MARK_AS_READ = 1;
    public final static int INBOX_OPERATION_MARK_AS_UN_READ = 2;
    public final static int INBOX_OPERATION_DELETE_MESSAGE = 3;
    public final static int INBOX_OPERATION_REFRESH_INBOX = 4;

    CheckBox hdrcheckbox;
    ImageButton panBtn,backBtn;
    /**
     * Values for viewId, which is saved under VIEW_ID_KEY so that a recreated activity shows the
     * matching toolbar.
     */
    public static final int VIEWID_UAINBOX = 1;
    public static final int VIEWID_UAMESSAGEBOX =2;
    private int viewId = VIEWID_UAINBOX;

    UAInboxFragment inboxFragment ;
    TCPApplication appObj;


    @Override
    public void onBackPressed() {
        // The toolbar is switched back first, then the pager is popped right away so the inbox
        // fragment is back before this returns. In the inbox view the default back handling runs
        // instead.
        if(viewId == VIEWID_UAMESSAGEBOX){
            setCurrentView(VIEWID_UAINBOX);
            getSupportFragmentManager().popBackStackImmediate();
        }
        else
            super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ua_inbox);

        RelativeLayout toolbar = (RelativeLayout)findViewById(R.id.uatoolbar);
        RelativeLayout.LayoutParams toolbarparam = (RelativeLayout.LayoutParams)toolbar.getLayoutParams();
        toolbarparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        toolbar.setLayoutParams(toolbarparam);

        // Views inflated with a null parent lose their root layout attributes. addView then gives
        // each one default RelativeLayout.LayoutParams, which is why the casts below come after
        // the addView calls.
        RelativeLayout header = (RelativeLayout)getLayoutInflater().inflate(R.layout.header,null);
        ViewGroup rowoneshadow = (ViewGroup)getLayoutInflater().inflate(R.layout.rowoneshadow,null);


        toolbar.addView(header);
        toolbar.addView(rowoneshadow);


        RelativeLayout.LayoutParams headerparam = (RelativeLayout.LayoutParams)header.getLayoutParams();
        headerparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        RelativeLayout.LayoutParams rowoneshadowparam = (RelativeLayout.LayoutParams)rowoneshadow.getLayoutParams();
        rowoneshadowparam.addRule(RelativeLayout.BELOW, R.id.rowone);
        rowoneshadow.setLayoutParams(rowoneshadowparam);

        Log.d("***", "*****************  msg5 ");
        View searchbutton = findViewById(R.id.btn_search);
        hdrcheckbox = (CheckBox)findViewById(R.id.hdr_checkbox);
        // Header checkbox changes arrive in this activity's onCheckedChanged, which selects or
        // clears all messages.
        hdrcheckbox.setOnCheckedChangeListener(this);
        Log.d("***", "*****************  msg6 ");
        searchbutton.setVisibility(View.GONE);
        hdrcheckbox.setVisibility(View.VISIBLE);


        panBtn = (ImageButton)findViewById(R.id.icn_menu);
        panBtn.setOnClickListener(this);
        backBtn = (ImageButton)findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);


        // After a restart the fragment manager brings back the inbox, and the message shown over it.
        inboxFragment = savedInstanceState == null ? null : (UAInboxFragment) getSupportFragmentManager().findFragmentByTag(INBOX_FRAGMENT_TAG);
        // A fresh launch, or a restart where no tagged fragment is found, creates a new inbox
        // fragment.
        boolean restored = inboxFragment != null;
        if (!restored)
            inboxFragment = new UAInboxFragment();
        // Set on both new and restored fragments, because a fragment recreated by the manager is a
        // new instance whose listener field starts out null.
        inboxFragment.setSelectioinListener(new UAInboxFragment.InboxFragmentSelectionListener() {
            @Override
            public void onMessageSelected(String messageId, boolean selected) {
                // Unchecking the header also fires onCheckedChanged, which clears the fragment's
                // already empty selection.
                if(inboxFragment.getSelectedMessages().isEmpty()) {
                    hdrcheckbox.setChecked(false);
                }
            }
        });
        // A restored fragment is already back in the container, so only the toolbar state is
        // restored, defaulting to the inbox view. A fresh inbox is added under INBOX_FRAGMENT_TAG
        // so it can be found again after recreation.
        if (restored)
            setCurrentView(savedInstanceState.getInt(VIEW_ID_KEY, VIEWID_UAINBOX));
        else
            getSupportFragmentManager().beginTransaction()
                .replace(com.renvazo.catalog.R.id.container, inboxFragment, INBOX_FRAGMENT_TAG)
                .commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(VIEW_ID_KEY, viewId);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Log.d("Context menu", "onCreate Context menu called");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallow the menu key
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Ids other than the four inbox actions go to the default handling.
        final int id = item.getItemId();
        boolean actionPerformed = false;
        if (id == com.renvazo.catalog.R.id.mark_read) {
            actionPerformed = doInboxOperation(INBOX_OPERATION_MARK_AS_READ);
        }else if (id == com.renvazo.catalog.R.id.mark_unread) {
            actionPerformed = doInboxOperation(INBOX_OPERATION_MARK_AS_UN_READ);
        } else if (id == com.renvazo.catalog.R.id.delete) {
            actionPerformed = doInboxOperation(INBOX_OPERATION_DELETE_MESSAGE);
        } else if(id==R.id.refresh){
            actionPerformed = doInboxOperation(INBOX_OPERATION_REFRESH_INBOX);
        }else{
            return super.onOptionsItemSelected(item);
        }


        // clearSelection unchecks the header checkbox; when that changes its state,
        // onCheckedChanged clears the fragment's selection. A refresh returns false and keeps the
        // selection.
        if(actionPerformed) {
            clearSelection();
        }

        return true;
    }

    @Override
    protected void onPause(){
        super.onPause();

    }
    @Override
    protected void onResume() {
        super.onResume();
        appObj = (TCPApplication) getApplicationContext();
        try {
            RichPushMessage message = null;
            // A message is opened only for a notification launch flagged as rich push that still
            // has an id; getMessage returns null if the inbox does not hold that id.
            if(appObj.isLoadedFromNotification && appObj.isRichPushMessage  && appObj.messageId!=null)
                message = UAirship.shared().getRichPushManager().getRichPushInbox().getMessage(appObj.messageId);
            if(message != null) {
                onMessageOpen(message);
                // The id is cleared once the message has opened, so later resumes do not reopen it.
                // A message the inbox does not hold yet is looked up again on the next resume.
                appObj.messageId = null;
            }

            android.util.Log.d("","isLoadedFromNotification "+appObj.isLoadedFromNotification+" appObj.messageId "+appObj.messageId );


        }catch (Exception e){
            android.util.Log.e("TCPActivity", " oncreate:", e);
        }

    }

    @Override
    protected void onStart() {

        super.onStart();

    }
    @Override
    public void onMessageOpen(RichPushMessage message) {
        Log.d("UAInbox","onMessageOpen"+message);
        setCurrentView(VIEWID_UAMESSAGEBOX);
        // Replace the conversation fragment with a new message pager fragment
        SKUAMessagePagerFragment pagerFragment = SKUAMessagePagerFragment.newInstance(message.getMessageId());
        // Back-stack entry so that onBackPressed's pop puts the inbox fragment back in the
        // container.
        getSupportFragmentManager().beginTransaction()
                .replace(com.renvazo.catalog.R.id.container, pagerFragment, FRAGMENT_TAG)
                .addToBackStack(FRAGMENT_TAG)
                .commit();

        // The message is marked read through the inbox's own copy, looked up again by id.
        UAirship.shared().getRichPushManager().getRichPushInbox().getMessage(message.getMessageId()).markRead();

    }

    @Override
    public void onMessageChanged(RichPushMessage message) {

        if (message != null && getSupportActionBar() != null) {
            Log.d("UAInbox", "onMessageChanged" + message);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.hdr_checkbox:

                if(isChecked)
                    inboxFragment.selectAll();
                else
                    inboxFragment.clearSelection();
                break;

        }
    }
    /**
     * Any other value leaves the buttons as they are but is still stored in viewId.
     */
    public void setCurrentView(int viewid){
        switch (viewid){
            case VIEWID_UAINBOX:
                hdrcheckbox.setVisibility(View.VISIBLE);
                backBtn.setVisibility(View.GONE);
                panBtn.setVisibility(View.VISIBLE);
                break;
            case VIEWID_UAMESSAGEBOX:
                hdrcheckbox.setVisibility(View.GONE);
                backBtn.setVisibility(View.VISIBLE);
                panBtn.setVisibility(View.GONE);
                break;
        }
        viewId = viewid;
    }

    public void clearSelection(){

        hdrcheckbox.setChecked(false);

    }

    @Override
    public void onClick(View v) {
        // Exceptions from any button action are printed and swallowed, so a failing action does
        // not reach the caller.
        try {
            switch (v.getId()) {
                case R.id.icn_menu:
                    showMenuPopup();
                    break;
                case R.id.btn_back:
                    onBackPressed();
                    break;
                case R.id.btn_refersh:
                    doInboxOperation(INBOX_OPERATION_REFRESH_INBOX);
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a full-width, title-less dialog with one button per inbox action; each action button
     * runs its operation and then dismisses the dialog. Unlike onOptionsItemSelected, these
     * handlers ignore the result of doInboxOperation and do not clear the selection.
     */
    private void showMenuPopup() {

        final Dialog dialog = new Dialog(this);
        // requestFeature has to come before setContentView, because window features cannot be
        // requested once content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.menu_classic);
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();


        Button btn = (Button) dialog.findViewById(com.renvazo.catalog.R.id.mark_read);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doInboxOperation(INBOX_OPERATION_MARK_AS_READ);
                dialog.dismiss();
            }
        });

        btn = (Button) dialog.findViewById(com.renvazo.catalog.R.id.mark_unread);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doInboxOperation(INBOX_OPERATION_MARK_AS_UN_READ);
                dialog.dismiss();
            }
        });

        btn = (Button) dialog.findViewById(R.id.refresh);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doInboxOperation(INBOX_OPERATION_REFRESH_INBOX);
                dialog.dismiss();
            }
        });

        btn = (Button) dialog.findViewById(com.renvazo.catalog.R.id.delete);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doInboxOperation(INBOX_OPERATION_DELETE_MESSAGE);
                dialog.dismiss();
            }
        });

        btn = (Button) dialog.findViewById(R.id.btn_cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns true for the three operations on selected messages, even when the selection is
     * empty, and false for a refresh or an unknown code. The selection is copied into a new
     * HashSet before each inbox call, so the call gets its own set apart from the fragment's
     * selection.
     */
    public boolean doInboxOperation(int operationId){

        boolean doneOperation = false;
        switch (operationId){
            case INBOX_OPERATION_MARK_AS_READ:
                inboxFragment.getRichPushInbox().markMessagesRead(new HashSet<>(inboxFragment.getSelectedMessages()));
                doneOperation = true;
                break;
            case INBOX_OPERATION_MARK_AS_UN_READ:
                inboxFragment.getRichPushInbox().markMessagesUnread(new HashSet<>(inboxFragment.getSelectedMessages()));
                doneOperation = true;
                break;
            case INBOX_OPERATION_DELETE_MESSAGE:
                inboxFragment.getRichPushInbox().deleteMessages(new HashSet<>(inboxFragment.getSelectedMessages()));
                doneOperation = true;
                break;
            case INBOX_OPERATION_REFRESH_INBOX:
                // Refreshes the shared manager's messages, then calls the fragment's
                // refreshMessages, which also turns on its spinner.
                UAirship.shared().getRichPushManager().refreshMessages();
                inboxFragment.refreshMessages();
                break;


        }

        return doneOperation;

    }



}
