/*
 * Holds one USER_PROPERTY row. id stays null until an insert assigns the row id.
 */
package com.ixtafen.event.database.model;

/**
 * One user property set, a row of table USER_PROPERTY: its name and value (text), when it was set,
 * its state (0 when written) and the platforms it went to (the sum of their EventPlatform values).
 */
public class UserProperty {

    private Long id;
    private String name;
    /**
     * Unlike event parameters, there is one value column only, so any other kind of value must be
     * turned into a String before it is stored here.
     */
    private String value;
    private long time;
    private int state;
    private int type;

    public UserProperty(Long id, String name, String value, long time, int state, int type) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.time = time;
        this.state = state;
        this.type = type;
    }

    /**
     * This constructor is for new rows: a null id lets the table pick the key on insert.
     */
    public UserProperty(String name, String value, long time, int state, int type) {
        this(null, name, value, time, state, type);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
