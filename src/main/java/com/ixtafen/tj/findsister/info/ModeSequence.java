/*
 * Maps a mode string to the order of three items. "A" yields finditem 1, decode 2, story 3; any
 * other string puts decode first and finditem second.
 */
package com.ixtafen.tj.findsister.info;

public class ModeSequence {
    public int finditem= 1;
    public int decode=2;
    public int story=3;

    /**
     * A null model throws NullPointerException from model.equals; the field defaults match the "A"
     * branch.
     */
    public static ModeSequence getModeSequence(String model){
        if (model.equals("A")) {
            ModeSequence modeSequence=new ModeSequence();
            modeSequence.finditem=1;
            modeSequence.decode=2;
            modeSequence.story=3;
            return modeSequence;
        } else {
            ModeSequence modeSequence=new ModeSequence();
            modeSequence.decode=1;
            modeSequence.finditem=2;
            modeSequence.story=3;
            return modeSequence;
        }
    }

}
