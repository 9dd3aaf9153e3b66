/*
 * onCreate takes the rich push inbox and builds an adapter whose rows the subclass fills through
 * bindView. onResume registers for manager and inbox updates and reloads, and onPause unregisters,
 * so no reload happens while paused. reloadMessages replaces the adapter's contents and prunes the
 * selection to ids still in the inbox. Subclasses read and change the selection through
 * isMessageSelected and onMessageSelected, and each change redraws the rows.
 */
package skuainbox;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushManager;
import com.urbanairship.richpush.RichPushMessage;

/**
 * The list of rich push messages in the inbox, one row per message from getRowLayoutId, with a
 * selection of message ids. Tapping a row tells the activity, which must be a Listener.
 */
public abstract class SKUAAbstractInboxFragment extends ListFragment implements RichPushManager.Listener, RichPushInbox.Listener {

	public interface Listener {
		void onMessageOpen(RichPushMessage message);
	}

	/**
	 * Message ids in the order they were selected; onMessageSelected keeps at most one copy of
	 * each.
	 */
	private final List<String> selectedMessageIds = new ArrayList<String>();
	private RichPushInbox richPushInbox;
	private ArrayAdapter<RichPushMessage> adapter;
	private Listener listener;

	public abstract int getRowLayoutId();

	public abstract int getEmptyListStringId();

	public abstract void bindView(View view, RichPushMessage message, int position);

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException when the activity is not a Listener.
		listener = (Listener) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		richPushInbox = UAirship.shared().getRichPushManager().getRichPushInbox();
		// The row layout from getRowLayoutId is used both for the adapter and for inflating rows.
		adapter = new ArrayAdapter<RichPushMessage>(getActivity(), getRowLayoutId()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when one is given; bindView has to reset every part of the
				// row it sets.
				View view = convertView != null ? convertView : getLayoutInflater().inflate(getRowLayoutId(), parent, false);
				bindView(view, getItem(position), position);
				return view;
			}
		};
		setListAdapter(adapter);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View empty = view.findViewById(android.R.id.empty);
		// The empty-list text is set only when the layout has an android.R.id.empty TextView.
		if (empty instanceof TextView) {
			((TextView) empty).setText(getEmptyListStringId());
			getListView().setEmptyView(empty);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		UAirship.shared().getRichPushManager().addListener(this);
		richPushInbox.addListener(this);
		reloadMessages();
	}

	@Override
	public void onPause() {
		super.onPause();
		UAirship.shared().getRichPushManager().removeListener(this);
		richPushInbox.removeListener(this);
	}

	private void reloadMessages() {
		List<RichPushMessage> messages = richPushInbox.getMessages();
		List<String> ids = new ArrayList<String>();
		for (RichPushMessage message : messages) {
			ids.add(message.getMessageId());
		}
		// Example: a selection of [a, b] and an inbox now holding [b, c] leave [b].
		selectedMessageIds.retainAll(ids);
		adapter.clear();
		adapter.addAll(messages);
		adapter.notifyDataSetChanged();
	}

	public RichPushInbox getRichPushInbox() {
		return richPushInbox;
	}

	public List<String> getSelectedMessages() {
		// Returns the live list, so callers see later changes and their own changes affect the
		// fragment.
		return selectedMessageIds;
	}

	protected boolean isMessageSelected(String messageId) {
		return selectedMessageIds.contains(messageId);
	}

	protected void onMessageSelected(String messageId, boolean selected) {
		// Removing first keeps a repeated selection from adding a duplicate; a selected id moves
		// to the end.
		selectedMessageIds.remove(messageId);
		if (selected) {
			selectedMessageIds.add(messageId);
		}
		adapter.notifyDataSetChanged();
	}

	public void selectAll() {
		selectedMessageIds.clear();
		for (int i = 0; i < adapter.getCount(); i++) {
			selectedMessageIds.add(adapter.getItem(i).getMessageId());
		}
		adapter.notifyDataSetChanged();
	}

	public void clearSelection() {
		selectedMessageIds.clear();
		adapter.notifyDataSetChanged();
	}

	public void refreshMessages() {
		// Only asks the manager to fetch; the result arrives later in onUpdateMessages, which
		// reloads while the fragment is resumed.
		UAirship.shared().getRichPushManager().refreshMessages();
	}

	public void onUpdateMessages(boolean success) {
		reloadMessages();
	}

	public void onUpdateUser(boolean success) {
	}

	public void onUpdateInbox() {
		reloadMessages();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		listener.onMessageOpen(adapter.getItem(position));
	}
}
