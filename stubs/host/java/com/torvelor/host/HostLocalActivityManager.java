/*
 * Host adapter for Robolectric: a shadow of LocalActivityManager, which the tab host uses to run
 * each tab's activity. The framework's own cannot start an activity under Robolectric, so this one
 * builds each tab's activity with Robolectric once per id and keeps it. As on a device, only the
 * current tab's activity is resumed, and the host's lifecycle is passed on to the children.
 */
package com.torvelor.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalActivityManager.class)
public class HostLocalActivityManager {

    private enum State { RESUMED, PAUSED, STOPPED }

    private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
    private final Map<String, State> states = new LinkedHashMap<>();
    private String currentId;
    private boolean hostResumed = true;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        if (currentId != null && !currentId.equals(id)) {
            pause(currentId);
        }
        ActivityController<? extends Activity> child = children.get(id);
        // An id already started keeps its first activity whatever the new intent is, unlike
        // Android's manager, which can recreate it or hand it the new intent.
        if (child == null) {
            try {
                Class<? extends Activity> klass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                child = Robolectric.buildActivity(klass, intent).create().start().postCreate(null);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            children.put(id, child);
            states.put(id, State.PAUSED);
        }
        currentId = id;
        if (hostResumed) {
            resume(id);
        }
        return child.get().getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> child = children.get(id);
        return child == null ? null : child.get();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return currentId == null ? null : getActivity(currentId);
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }

    @Implementation
    protected void dispatchResume() {
        hostResumed = true;
        if (currentId != null) {
            resume(currentId);
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        hostResumed = false;
        if (currentId != null) {
            pause(currentId);
        }
    }

    @Implementation
    protected void dispatchStop() {
        for (String id : children.keySet()) {
            pause(id);
            if (states.get(id) == State.PAUSED) {
                children.get(id).stop();
                states.put(id, State.STOPPED);
            }
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        dispatchStop();
        List<ActivityController<? extends Activity>> all = new ArrayList<>(children.values());
        children.clear();
        states.clear();
        currentId = null;
        for (ActivityController<? extends Activity> child : all) {
            child.destroy();
        }
    }

    private void resume(String id) {
        State state = states.get(id);
        if (state == State.STOPPED) {
            children.get(id).restart();
        }
        if (state != State.RESUMED) {
            children.get(id).resume();
            states.put(id, State.RESUMED);
        }
    }

    private void pause(String id) {
        if (states.get(id) == State.RESUMED) {
            children.get(id).pause();
            states.put(id, State.PAUSED);
        }
    }
}
