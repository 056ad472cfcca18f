/*
 * Handles the response to a request that sent a batch of log reports. Only an error-free response
 * whose JSON has "success" set to true causes each report in the batch to be removed by name
 * through LogWriter. Every other response leaves the reports in place.
 */
package app.reports.sort;

import app.logs.LogEntry;
import app.logs.LogWriter;

import com.facebook.GraphRequest;

import app.guard.ExceptionGuard;

import app.graph.GraphResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Intrinsics;

public final class ReportCallback implements GraphRequest.b_2 {
    /**
     * The caller's list is kept by reference, and each element must be a LogEntry.
     */
    public final List<Object> validReports;

    public ReportCallback(List arrayList) {
        this.validReports = arrayList;
    }

    @Override
    public final void a(GraphResponse response) {
        boolean succeeded = false;
        List<Object> list = this.validReports;
        // With the guard disabled for ReportUtils, a response is ignored and no reports are
        // removed.
        if (ExceptionGuard.isDisabled(ReportUtils.class)) {
            return;
        }
        try {
            Intrinsics.checkNotNullParameter(list, "$validReports");
            try {
                if (response.error == null) {
                    JSONObject jsonObject = response.jsonObject;
                    // getBoolean throws JSONException when "success" is missing or not a boolean.
                    // The catch below then skips removal, which makes that case count as failure.
                    if (Intrinsics.areEqual(jsonObject == null ? null : Boolean.valueOf(jsonObject.getBoolean("success")), Boolean.TRUE)) {
                        succeeded = true;
                    }
                }
                // reports accepted by the server are removed locally
                if (succeeded) {
                    for (Object obj : list) {
                        LogWriter.remove(((LogEntry) obj).name);
                    }
                }
            } catch (JSONException ignored) {
            }

        } catch (Throwable th) {
            // Failures from removal or casting go to the guard, so a partly processed list can
            // remain.
            ExceptionGuard.handleThrowable(ReportUtils.class, th);
        }
    }
}
