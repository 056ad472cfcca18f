/*
 * Holds one EVENT_PARAM row, with the typed constructors picking which of the four value fields to
 * fill. Event name and time sit on the parameter row itself, so a parameter can be read without
 * loading its event. id is null until an insert assigns it.
 */
package com.ixtafen.event.database.model;

/**
 * One parameter of a tracked event, a row of table EVENT_PARAM: its key and value, the id and name
 * of its event, the event's time and its state (0 when written). The value stands in the column of
 * its type (text, integer, real or boolean); the others are null.
 */
public class EventParam {

    private Long id;
    private String key;
    private String stringValue;
    private Long longValue;
    private Double doubleValue;
    private Boolean booleanValue;
    /**
     * eventId and time are primitives, matching the NOT NULL columns EVENT_ID and TIME.
     */
    private long eventId;
    private String eventName;
    private long time;
    private int state;

    public EventParam(Long id, String key, String stringValue, Long longValue, Double doubleValue,
                      Boolean booleanValue, long eventId, String eventName, long time, int state) {
        this.id = id;
        this.key = key;
        this.stringValue = stringValue;
        this.longValue = longValue;
        this.doubleValue = doubleValue;
        this.booleanValue = booleanValue;
        this.eventId = eventId;
        this.eventName = eventName;
        this.time = time;
        this.state = state;
    }

    /**
     * A null literal as value can only match this overload, because the other value types are
     * primitives. It gives a row whose four value columns are all null.
     */
    public EventParam(String key, String value, long eventId, String eventName, long time, int state) {
        this(null, key, value, null, null, null, eventId, eventName, time, state);
    }

    /**
     * Java chooses the overload by the value's static type. An int such as 3 widens to long and
     * lands in longValue, while 3.5f widens to double and goes to the next constructor.
     */
    public EventParam(String key, long value, long eventId, String eventName, long time, int state) {
        this(null, key, null, value, null, null, eventId, eventName, time, state);
    }

    public EventParam(String key, double value, long eventId, String eventName, long time, int state) {
        this(null, key, null, null, value, null, eventId, eventName, time, state);
    }

    /**
     * The boolean is boxed into booleanValue, which the DAO stores as 1 or 0.
     */
    public EventParam(String key, boolean value, long eventId, String eventName, long time, int state) {
        this(null, key, null, null, null, value, eventId, eventName, time, state);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public Long getLongValue() {
        return longValue;
    }

    public void setLongValue(Long longValue) {
        this.longValue = longValue;
    }

    public Double getDoubleValue() {
        return doubleValue;
    }

    public void setDoubleValue(Double doubleValue) {
        this.doubleValue = doubleValue;
    }

    public Boolean getBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
