/*
 * Plain holder for a user's ID, name and platform name.
 */
package com.ixtafen.findout.google.info

class MsgUserInfo {
    var UID: String = ""
    var UserName: String = ""
    var platformName: String = ""
}
