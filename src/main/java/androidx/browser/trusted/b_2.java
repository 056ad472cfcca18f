/*
 * Static one-call wrappers over platform APIs that set a job's required network, read whether a
 * remote action shows its icon, and check whether a package is signed with a certificate given as
 * a SHA-256 digest.
 */
package androidx.browser.trusted;

import android.app.RemoteAction;
import android.app.job.JobInfo;
import android.content.pm.PackageManager;
import android.net.NetworkRequest;

public final class b_2 {
    public static void f(JobInfo.Builder builder, NetworkRequest networkRequest) {
        builder.setRequiredNetwork(networkRequest);
    }

    public static boolean h(RemoteAction remoteAction) {
        return remoteAction.shouldShowIcon();
    }

    // Certificate type 1 is PackageManager.CERT_INPUT_SHA256.
    public static boolean i(PackageManager packageManager, String packageName, byte[] certificate) {
        return packageManager.hasSigningCertificate(packageName, certificate, 1);
    }
}
