/*
 * Forwards a checksum request for the named package to PackageManager.requestChecksums, with
 * includeSplits false, required-types value 8, the given trusted installer list and the listener
 * that receives results.
 */
package androidx.core.location;

import android.content.pm.PackageManager;

import com.google.android.gms.internal.ads.zzatw;

import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

public final class f_2 {
    public static void a(PackageManager packageManager, String packageName, ArrayList trustedInstallers, zzatw listener) throws PackageManager.NameNotFoundException, CertificateEncodingException {
        packageManager.requestChecksums(packageName, false, 8, trustedInstallers, listener);
    }
}
