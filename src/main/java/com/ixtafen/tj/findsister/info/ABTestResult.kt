/*
 * Holds an A/B test key and its result, which may be null.
 */
package com.ixtafen.tj.findsister.info

class ABTestResult {
    var key: String = ""
    var result: String? = ""
}
