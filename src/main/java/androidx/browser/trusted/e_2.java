/*
 * A Runnable that performs one of five UI, file or callback tasks chosen by the integer code b,
 * casting its two stored objects c and d to the types that task needs. Code 11 swaps a button in
 * for an animation view, 12 copies an asset pack's default files into a level data directory and
 * then releases a latch, 13 requests a fresh Firebase ID token for a callback, 14 shows a bitmap,
 * and 15 hides a native ad. Any other code makes run do nothing. Every throwable, checked ones
 * included, leaves run unwrapped through sneakyThrow.
 */
package androidx.browser.trusted;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.model.AssetPackStorageMethod;
import com.google.firebase.auth.FirebaseUser;
import com.ixtafen.feedback.view.FeedbackAnimView;
import com.ixtafen.lib.ad.IxtafenAd;
import com.ixtafen.lib.ad.info.SceneInfo;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.service.core.ImageLoader2;
import com.cyvanix.framework.utils.FileUtil;
import com.cyvanix.framework.utils.Tools;

import java.io.File;

import app.startup.AssetPackDownloader;
import app.startup.LoginHelper;
import callback.FailureListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import startup.ReloadCanceledListener;
import startup.ReloadCompleteListener;

public final class e_2 implements Runnable {
    /**
     * Selects the case in run; only 11 to 15 are handled, so any other value leaves run a no-op.
     */
    public final int b;
    /**
     * Holds whatever object the chosen case casts it to; a value of the wrong type surfaces as a
     * ClassCastException from run.
     */
    public final Object c;
    public final Object d;

    /**
     * Nothing checks here that target and argument suit kind; the pairing is only tested when run
     * casts them.
     */
    public e_2(int kind, Object target, Object argument) {
        this.b = kind;
        this.c = target;
        this.d = argument;
    }

    @Override
    public final void run() {
        try {
            // Used only by case 12 as the cursor over the listed files.
            int index = 0;
            switch (this.b) {
                case 11:
                    Button button = (Button) this.c;
                    FeedbackAnimView feedbackAnimView = (FeedbackAnimView) this.d;
                    // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the button takes the animation
                    // view's place while that view keeps its layout space.
                    button.setVisibility(0);
                    feedbackAnimView.setVisibility(4);
                    return;
                case 12:
                    // Copies the pack's default resources into the level data directory.
                    AssetPackDownloader assetPackDownloader = (AssetPackDownloader) this.c;
                    AssetPackState assetPackState = (AssetPackState) this.d;
                    Intrinsics.checkNotNullParameter(assetPackDownloader, "this$0");
                    Intrinsics.checkNotNullParameter(assetPackState, "$assetPackState");
                    AssetPackLocation location = assetPackDownloader.getManager().getPackLocation(assetPackState.name());
                    // Resources are copied only when a location is returned, its storage method is
                    // STORAGE_FILES and its path is non-null; otherwise nothing is copied.
                    try {
                    if (location != null) {
                        // Setting location to null folds the storage-method test into the null
                        // check below, so packs not stored as plain files are skipped.
                        if (!(location.packStorageMethod() == AssetPackStorageMethod.STORAGE_FILES)) {
                            location = null;
                        }
                        if (location != null) {
                            String packPath = location.path();
                            if (packPath != null) {
                                StringBuilder builder = new StringBuilder(packPath);
                                String separator = File.separator;
                                // For a pack path "/p" and separator "/", the result is
                                // "/p/assets/DefualtRes/".
                                builder.append(separator).append("assets").append(separator).append("DefualtRes");
                                String resDir = builder.append(separator).toString();
                                // listFiles returns null when the directory is missing or
                                // unreadable, which skips copying.
                                File[] listFiles = new File(resDir).listFiles();
                                if (listFiles != null) {
                                    int length = listFiles.length;
                                    while (index < length) {
                                        File file = listFiles[index];
                                        index++;
                                        Intrinsics.checkNotNullExpressionValue(file, "file");
                                        // Only regular files are copied; subdirectories are
                                        // ignored.
                                        if (file.isFile() && file.exists()) {
                                            // The directory is concatenated straight with the file
                                            // name, so it must end with a separator: "/d/" plus
                                            // "a.bin" gives "/d/a.bin".
                                            String targetPath = assetPackDownloader.getLevelDataDir() + file.getName();
                                            File target = new File(targetPath);
                                            // An existing target is deleted and recreated, so each
                                            // copy replaces the earlier file rather than adding to
                                            // it.
                                            if (target.exists()) {
                                                target.delete();
                                            }
                                            target.createNewFile();
                                            FileUtil.copyFile(file, target);
                                            // Runs once per copied file, so its delay grows with
                                            // the number of files.
                                            Tools.sleep(100L);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    } finally {
                        // This is reached whether or not any file was copied, so waiters on fetchLatch
                        // are released even when no location or files exist; an exception while
                        // copying still propagates after this point.
                        assetPackDownloader.getFetchLatch().countDown();
                    }
                    return;
                case 13:
                    LoginHelper loginHelper = (LoginHelper) this.c;
                    @SuppressWarnings("unchecked")
                    Function1<String, Unit> function = (Function1<String, Unit>) this.d;
                    Intrinsics.checkNotNullParameter(loginHelper, "this$0");
                    Intrinsics.checkNotNullParameter(function, "$function");
                    FirebaseUser user = loginHelper.getAuth().getCurrentUser();
                    if (user != null) {
                        // Passing true makes Firebase fetch a new token instead of returning a
                        // cached one; the same callback goes to the completion, failure and cancel
                        // listeners.
                        user.getIdToken(true).addOnCompleteListener(new ReloadCompleteListener(function)).addOnFailureListener(new FailureListener(function)).addOnCanceledListener(new ReloadCanceledListener(function));
                        return;
                    }
                    // With no signed-in user, the callback receives null at once and no token
                    // request is made.
                    function.invoke(null);
                    return;
                case 14:
                    Bitmap bitmap = (Bitmap) this.c;
                    ImageView imageView = (ImageView) this.d;
                    // A recycled bitmap cannot be drawn, and nothing is set while
                    // ImageLoader2.stopped is true.
                    if (!ImageLoader2.stopped && !bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                        return;
                    }
                    return;
                case 15:
                    String adId = (String) this.c;
                    Activity activity = (Activity) this.d;
                    Intrinsics.checkNotNullParameter(activity, "$activity");
                    // The log runs before the null check, so a null id is logged too.
                    IxtafenLog.i("hideNative:" + adId);
                    if (adId != null) {
                        // The SceneInfo carries only the ad id.
                        IxtafenAd.hideNative(activity, new SceneInfo.Builder().setAdId(adId).build());
                        return;
                    }
                    return;
            }
        } catch (Throwable throwable) {
            // sneakyThrow always throws, so this throw never runs itself; it only lets the method
            // end here, and an IOException from case 12 reaches callers unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}
