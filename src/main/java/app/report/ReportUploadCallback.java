/*
 * Callback for a GraphRequest response, with its behavior picked by a type set at construction.
 * Type 0 treats the target as a list of reports. After an error-free response whose JSON has
 * success true, each report's a field is passed to g_2.a. Any other type forwards the response to
 * DeviceAuthDialog.a, with the target cast to that dialog.
 */
package app.report;

import app.logs.c_2;
import app.logs.g_2;

import com.facebook.GraphRequest;
import com.facebook.login.DeviceAuthDialog;

import j5.y_2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pf.l_2;

public final class ReportUploadCallback implements GraphRequest.b_2 {
    public final int type;
    public final Object target;

    public ReportUploadCallback(Object target,
                                int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void a(y_2 response) {
    	switch (type) {
        default: {
         DeviceAuthDialog.a((com.facebook.login.DeviceAuthDialog) target, response);
         break;
        }
        case 0: {
            Iterable reports = (List) target;
            l_2.f(reports, "$validReports");
            try {
                // Only a successful upload clears the sent reports.
                if (response.c == null) {
                    JSONObject json = response.d;
                    // A null body compares null against TRUE and fails. getBoolean throws
                    // JSONException when "success" is missing or not a boolean, and the catch
                    // swallows it. In either case no report reaches g_2.a.
                    if (l_2.a(json == null ? null : Boolean.valueOf(json.getBoolean("success")), Boolean.TRUE)) {
                        for (c_2 report : (Iterable<c_2>) reports) {
                            g_2.a(report.a);
                        }
                    }
                }
            } catch (JSONException ignored) {
            }
            break;
        }
    }
    }
}
