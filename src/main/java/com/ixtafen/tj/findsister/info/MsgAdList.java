/*
 * Carries a tag and an untyped ad list that the constructor starts as an empty ArrayList.
 */
package com.ixtafen.tj.findsister.info;

import java.util.ArrayList;
import java.util.List;

public class MsgAdList {
    public String tag;
    public List adList;

    public MsgAdList() {
        adList=new ArrayList<>();
    }
}
