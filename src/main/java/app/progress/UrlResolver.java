/*
 * Follows HTTP redirects one hop at a time to find a URL's final target. Automatic following is
 * turned off, so each Location header is inspected and either recursed into or returned. The walk
 * stops at a non-redirect response, a repeated URL, a Location that cannot be fetched, or any
 * failure. Each failure returns the URL reached so far. The connection for a hop is disconnected
 * before recursing and again in finally.
 */
package app.progress;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UrlResolver {

    @NonNull
    public final ExecutorService executor;
    @NonNull
    public final RedirectResolver redirectResolver;

    public UrlResolver() {
        // A single worker thread runs submitted tasks one at a time, in submission order.
        this.executor = Executors.newSingleThreadExecutor();
        this.redirectResolver = new RedirectResolver();
    }

    public static final class RedirectResolver {

        // Follows redirects manually; returns the input URL if anything fails.
        @NonNull
        public static String resolveRedirects(@NonNull final String urlString) {
            return resolveRedirects(urlString, new HashSet<String>());
        }

        // A URL already seen in this chain ends it there, so redirect loops are not followed.
        @NonNull
        private static String resolveRedirects(@NonNull final String urlString,
                @NonNull final Set<String> visited) {
            // add returns false for a URL already in the chain, which stops a redirect loop at
            // that URL.
            if (!visited.add(urlString)) {
                return urlString;
            }
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                // Without this, HttpURLConnection would follow same-protocol redirects itself, and
                // the hops could not be tracked.
                connection.setInstanceFollowRedirects(false);
                // A 500 ms limit per hop; a timeout throws, and the outer catch returns the
                // current hop's URL.
                connection.setConnectTimeout(500);
                connection.setReadTimeout(500);

                final int responseCode = connection.getResponseCode();
                // Covers 301, 302, 303, 305, 307 and 308.
                switch (responseCode) {
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER:
                    case HttpURLConnection.HTTP_USE_PROXY:
                    case 307: // temporary redirect
                    case 308: // permanent redirect
                        String newUrl = connection.getHeaderField("Location");
                        // A redirect with no Location ends the chain at the current URL.
                        if (TextUtils.isEmpty(newUrl)) {
                            return url.toString();
                        }

                        //we need recursion
                        if (UrlUtils.isHttpUrl(newUrl)) {
                            disconnectQuietly(connection);
                            return resolveRedirects(newUrl, visited);
                        }

                        // Handle relative redirects, also
                        final URI javaUri = new URI(newUrl);
                        if (javaUri.getScheme() == null) {
                            final String absoluteUrl;
                            final boolean empty;
                            try {
                                absoluteUrl = new URL(url, newUrl).toString();
                                empty = absoluteUrl.trim().isEmpty();
                            } catch (Exception e) {
                                Logger.INSTANCE.log("IntentLauncher", e);
                                return newUrl;
                            }
                            if (empty) {
                                return newUrl;
                            }
                            disconnectQuietly(connection);
                            return resolveRedirects(absoluteUrl, visited);
                        }

                        // A Location with a scheme that isHttpUrl rejected is returned without
                        // being fetched.
                        return newUrl;
                    default:
                        // Any non-redirect status, including errors, ends the chain at the current
                        // URL.
                        return url.toString();
                }
            } catch (Throwable e) {
                Logger.INSTANCE.log("IntentLauncher", e);
            } finally {
                // Runs on every exit, including after the explicit disconnect before recursion.
                disconnectQuietly(connection);
            }
            return urlString;
        }

        /**
         * Accepts null and logs any exception instead of throwing, so it can run from finally
         * blocks.
         */
        public static void disconnectQuietly(@Nullable final HttpURLConnection connection) {
            if (connection == null) {
                return;
            }

            try {
                connection.disconnect();
            } catch (Throwable disconnect) {
                Logger.INSTANCE.log("IntentLauncher", disconnect);
            }
        }
    }
}
