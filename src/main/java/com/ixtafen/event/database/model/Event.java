/*
 * Holds one EVENT row. id stays null until an insert stores the new row id through setId.
 */
package com.ixtafen.event.database.model;

/**
 * One tracked event, a row of table EVENT: its name, when it was tracked, its state (0 when
 * written) and the platforms it went to (the sum of their EventPlatform values).
 */
public class Event {

    private Long id;
    private String name;
    private long time;
    private int state;
    private int type;

    public Event(Long id, String name, long time, int state, int type) {
        this.id = id;
        this.name = name;
        this.time = time;
        this.state = state;
        this.type = type;
    }

    /**
     * This constructor is for rows not yet written: the null id lets the table assign the key on
     * insert.
     */
    public Event(String name, long time, int state, int type) {
        this(null, name, time, state, type);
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
