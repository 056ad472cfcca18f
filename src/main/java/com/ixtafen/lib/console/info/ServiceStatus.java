/*
 * Mutable holder of one console status row, which a ServiceImp fills through its setters each time
 * it is asked.
 */
package com.ixtafen.lib.console.info;

/**
 * One status row of the console. State: 0 not in use, 1 working, 2 error, 4 warning; tip is the
 * text shown when the row is tapped.
 */
public class ServiceStatus {
    private String name;
    private String content;
    private String tip;
    /**
     * Defaults to 0, not in use, so a row whose state is never set reads as unused; name, content
     * and tip stay null until set.
     */
    private int state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
