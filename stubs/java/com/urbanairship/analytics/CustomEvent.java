/* Stand-in for the push SDK's CustomEvent: a named event with an optional numeric value. */
package com.urbanairship.analytics;

import java.math.BigDecimal;

public class CustomEvent {

    private final String eventName;
    private final BigDecimal eventValue;

    private CustomEvent(String eventName, BigDecimal eventValue) {
        this.eventName = eventName;
        this.eventValue = eventValue;
    }

    public String getEventName() {
        return eventName;
    }

    public BigDecimal getEventValue() {
        return eventValue;
    }

    public static class Builder {
        private final String eventName;
        private BigDecimal eventValue;

        public Builder(String eventName) {
            this.eventName = eventName;
        }

        /** Throws NumberFormatException for a value that is not a number. */
        public Builder setEventValue(String value) {
            eventValue = new BigDecimal(value);
            return this;
        }

        public CustomEvent create() {
            return new CustomEvent(eventName, eventValue);
        }
    }
}
