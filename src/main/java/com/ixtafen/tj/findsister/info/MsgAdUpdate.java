/*
 * Carries a tag and one MsgAdInfo; both fields start null.
 */
package com.ixtafen.tj.findsister.info;

public class MsgAdUpdate {
    public String tag;
    public MsgAdInfo adInfo;
}
