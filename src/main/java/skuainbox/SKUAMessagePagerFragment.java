/*
 * newInstance stores the starting message id in the arguments, and onCreateView takes it from
 * saved state when there is one. onResume registers with the inbox and builds the pages. Every
 * inbox update replaces the message list and the adapter, then moves back to the current message.
 * Each page is a WebView loading that message's body URL with JavaScript on. Selecting a page or
 * moving back to one goes through showMessage, which records the id that onSaveInstanceState
 * keeps.
 */
package skuainbox;

import java.util.List;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushMessage;

/**
 * The inbox's messages, one page each showing the message body, opened at the given message.
 * Each page shown is marked read and told to the activity, which must be a Listener.
 */
public class SKUAMessagePagerFragment extends Fragment implements RichPushInbox.Listener {

	private static final String MESSAGE_ID_KEY = "messageId";

	public interface Listener {
		void onMessageChanged(RichPushMessage message);
	}

	private ViewPager viewPager;
	private List<RichPushMessage> messages;
	private Listener listener;
	private String currentMessageId;

	public static SKUAMessagePagerFragment newInstance(String messageId) {
		SKUAMessagePagerFragment fragment = new SKUAMessagePagerFragment();
		Bundle arguments = new Bundle();
		arguments.putString(MESSAGE_ID_KEY, messageId);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException when the activity is not a Listener.
		listener = (Listener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Saved state wins over the arguments, so a recreated fragment returns to the last message
		// shown, not the first one opened.
		currentMessageId = savedInstanceState != null ? savedInstanceState.getString(MESSAGE_ID_KEY) : getArguments().getString(MESSAGE_ID_KEY);
		viewPager = new ViewPager(getActivity());
		viewPager.setId(View.generateViewId());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// messages is replaced on every inbox update, so the position indexes the latest
				// list.
				showMessage(messages.get(position));
			}
		});
		return viewPager;
	}

	@Override
	public void onResume() {
		super.onResume();
		inbox().addListener(this);
		onUpdateInbox();
	}

	@Override
	public void onPause() {
		super.onPause();
		inbox().removeListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(MESSAGE_ID_KEY, currentMessageId);
	}

	private RichPushInbox inbox() {
		return UAirship.shared().getRichPushManager().getRichPushInbox();
	}

	/** Lays the pages out again from the inbox, staying on the current message. */
	public void onUpdateInbox() {
		messages = inbox().getMessages();
		// A new adapter on every update rebuilds all pages from the fresh list.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return messages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page object is the WebView itself.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				WebView webView = new WebView(container.getContext());
				webView.getSettings().setJavaScriptEnabled(true);
				webView.loadUrl(messages.get(position).getMessageBodyUrl());
				container.addView(webView);
				return webView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// When no message matches currentMessageId, no page is reported to the listener or marked
		// read.
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMessageId().equals(currentMessageId)) {
				viewPager.setCurrentItem(i, false);
				showMessage(messages.get(i));
			}
		}
	}

	private void showMessage(RichPushMessage message) {
		currentMessageId = message.getMessageId();
		// Only unread messages are marked, so revisiting a page does not mark it read again.
		if (!message.isRead()) {
			message.markRead();
		}
		listener.onMessageChanged(message);
	}
}
