/*
 * Saves the dataset id, endpoint and access key into private shared preferences under fixed key
 * names, then calls r_2.i with APP_EVENTS.
 */
package facebook.events

import android.content.Context
import j5.a0_2
import j5.r_2

object CloudBridgeCredentials {
    private val TAG: String? = CloudBridgeCredentials::class.java.canonicalName
    private val SHARED_PREFERENCES_NAME = "com.facebook.sdk.CloudBridgeSavedCredentials"
    private val DATASET_ID_KEY = "dataset_id"
    private val ENDPOINT_KEY = "endpoint"
    private val ACCESS_KEY_KEY = "access_key"

    var initialized = false

    @JvmStatic
    fun saveCredentials(credentials: HashMap<String, Any?>) {
        val sharedPrefs = r_2.a()
                .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
                ?: return
        val datasetID = credentials[DATASET_ID_KEY]
        val endpoint = credentials[ENDPOINT_KEY]
        val accessKey = credentials[ACCESS_KEY_KEY]
        // All three values must be present; if any is null, nothing is written and r_2.i is not
        // called.
        if (datasetID == null || endpoint == null || accessKey == null) {
            return
        }
        val edit = sharedPrefs.edit()
        // Values are stored through toString, so a number such as 7 is saved as the text "7".
        edit.putString(DATASET_ID_KEY, datasetID.toString())
        edit.putString(ENDPOINT_KEY, endpoint.toString())
        edit.putString(ACCESS_KEY_KEY, accessKey.toString())
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        edit.apply()
        r_2.i(a0_2.APP_EVENTS)
    }
}
