/*
 * Mutable record of a position number plus name, package and image strings.
 */
package com.ixtafen.tj.findsister.info

class MsgAdInfo {
    var position = 0
    var name = ""
    var pkg = ""
    var image = ""
}
