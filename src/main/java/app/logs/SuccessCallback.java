/*
 * Graph request callback that clears the stored instrument data for the captured key once the
 * server reports success.
 */
package app.logs;

import com.facebook.GraphRequest;

import graph.GraphResult;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class SuccessCallback implements GraphRequest.b_2 {
    public final InstrumentData instrumentData;

    public SuccessCallback(InstrumentData instrumentData) {
        this.instrumentData = instrumentData;
    }

    @Override // com.facebook.GraphRequest.b_2
    public final void a(GraphResult response) {
        InstrumentData instrumentData = this.instrumentData;
        Intrinsics.checkNotNullParameter(instrumentData, "$instrumentData");
        // A missing or non-boolean success field throws JSONException, which is swallowed, so the
        // stored data is left in place.
        try {
            if (response.error == null) {
                JSONObject json = response.json;
                // Clears only when the response has no error, a JSON body exists and its success
                // field is true; a missing body gives null, which does not equal TRUE.
                if (Intrinsics.areEqual(json == null ? null : Boolean.valueOf(json.getBoolean("success")), Boolean.TRUE)) {
                    InstrumentDataStore.clear(instrumentData.key);
                }
            }
        } catch (JSONException ignored) {
        }
    }
}
