/*
 * Plain holder that Gson fills from one element of the check list array; CheckListUtil keys each
 * item's result by its title.
 */
package com.ixtafen.lib.event.info;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of the console's check list: an event the app must send, with the parameters it must
 * carry.
 */
public class CheckListConfig {
    /**
     * The item's name in the console.
     */
    public String title;
    public String eventName;
    public List<String> parameters = new ArrayList<>();
}
