/* Stand-in for the push SDK's Analytics: keeps the events it is given, in order. */
package com.urbanairship.analytics;

import java.util.ArrayList;
import java.util.List;

public class Analytics {

    private final List<CustomEvent> events = new ArrayList<CustomEvent>();

    /**
     * Only keeps the event in memory, while the SDK's Analytics queues it for upload to the push
     * service.
     */
    public void addEvent(CustomEvent event) {
        events.add(event);
    }

    public List<CustomEvent> getEvents() {
        return events;
    }
}
