/*
 * Holds three lookup tables, for video, interstitial and banner ads, and each maps the same ad
 * network names to its own Adjust event token. Each private helper reads one table and, when the
 * name is a key, passes that token to AdjustUtil.trackEvent. An unknown name sends nothing. Names
 * must match the keys exactly, including lower case.
 */
package com.ixtafen.tj.findsister.utils

object LTVAdjust {

    /**
     * All three tables share the same fourteen keys, and only the tokens differ, so a network
     * added to one table is not tracked for the other ad kinds until it is added there too.
     */
    private val mapVideo= mutableMapOf(
        "admob" to "7p9eat",
        "appnext" to "ojeg5r",
        "facebook" to "fkxd82",
        "vungle" to "4bd9nz",
        "adcolony" to "sen20q",
        "unityads" to "w83asf",
        "mobvista" to "3rzk5z",
        "tapjoy" to "b6tlfz",
        "ironsrc" to "5xeuo8",
        "applovin" to "hh7oo1",
        "toutiao" to "spyx1z",
        "chartboost" to "e8qjbl",
        "inmobi" to "fm0jn5",
        "sen" to "y1422c"
    )
    private val mapInter = mutableMapOf(
            "admob" to "pbpqnu",
            "appnext" to "p2lyal",
            "facebook" to "u9cbi9",
            "vungle" to "9xnemd",
            "adcolony" to "gvtyv3",
            "unityads" to "ebh1cu",
            "mobvista" to "lmlghl",
            "tapjoy" to "c8berw",
            "ironsrc" to "s3mke1",
            "applovin" to "2gfmeb",
            "toutiao" to "6oextl",
            "chartboost" to "xgozdv",
            "inmobi" to "7crtkt",
            "sen" to "812qu1"
    )

    private val mapBanner = mutableMapOf(
            "admob" to "8zgmsn",
            "appnext" to "d7dfi2",
            "facebook" to "lrrqqz",
            "vungle" to "dphrhu",
            "adcolony" to "d51nlk",
            "unityads" to "y2qs9n",
            "mobvista" to "i98c6j",
            "tapjoy" to "e3eala",
            "ironsrc" to "wo9b16",
            "applovin" to "vhv7js",
            "toutiao" to "ob14ty",
            "chartboost" to "5ji4hj",
            "inmobi" to "3hf2sn",
            "sen" to "8vnavq"
    )


    fun event(type:String, name:String){
    }

    private fun eventBanner(name:String){
        // The containsKey check guards the !! below, so a missing network returns quietly instead
        // of throwing.
        if(mapBanner.containsKey(name)){
            AdjustUtil.trackEvent(mapBanner[name]!!)
        }
    }
    private fun eventInter(name:String){
        if(mapInter.containsKey(name)){
            AdjustUtil.trackEvent(mapInter[name]!!)
        }
    }
    private fun eventVideo(name:String){
        if(mapVideo.containsKey(name)){
            AdjustUtil.trackEvent(mapVideo[name]!!)
        }
    }

}
