/*
 * Base activity that hosts a Unity player and routes Android lifecycle, input and memory callbacks
 * into it. Subclasses fill in the onUnity* hooks and attachPlayer. onCreate does the full setup
 * only when the activity is its task's root. Otherwise it clears unityActive and finishes, and
 * most later callbacks then fall back to plain AppCompatActivity behaviour. The instance is pushed
 * on the shared ActivityStack under its write lock in onCreate and removed again in onDestroy. The
 * resumed flag stops pauseUnity and resumeUnity from acting twice in a row.
 */
package com.cyroren.unity;

import app.activities.ActivityStack;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import androidx.annotation.CallSuper;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.ew.unity.android.EwUnityPlayer;
import com.ew.unity.android.UnityAgent;
import com.galnero.out.hidden.objects.R;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import collections.ActivityList;

import handler.LocaleContextHelper;

import java.lang.ref.WeakReference;

import app.unity.UnityFragment;

public abstract class UnityActivity extends AppCompatActivity implements IUnityPlayerLifecycleEvents {
    /**
     * Player that receives injected input and lifecycle calls. In this class it is assigned only
     * in resumeUnity's recovery path and nulled in onDestroy. The other callbacks read it whenever
     * unityActive is true.
     */
    @Keep
    public UnityPlayer mUnityPlayer;

    static {
        // Support below Android L, vector use this.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Declared final, so subclasses customise creation only through two hooks. onUnityPreCreate
     * runs before super.onCreate, and onUnityCreated runs after the activity is on the stack.
     */
    @CallSuper
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Non-root Activity no need to execute
        if (!isTaskRoot()) {
            // Clearing the flag makes onDestroy and the other callbacks skip all player work.
            // super.onCreate must still run before finish(), because Android requires every
            // onCreate to call it.
            unityActive = false;
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // setup something
        onUnityPreCreate();

        String cmdLine = getIntent().getStringExtra("unity");
        getIntent().putExtra("unity", cmdLine);

        // The fullscreen flag is set before super.onCreate. A RuntimeException from the decor view
        // is only printed, so creation continues.
        Window window = getWindow();
        if (window != null) {
            try {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        super.onCreate(savedInstanceState);

        // Put some thing on activity stack.
        ActivityStack stack = ActivityStack.lazyInstance.getValue();
        // The push happens under the stack's write lock, and the unlock sits in finally, so a
        // failing push cannot leave the lock held.
        try {
            stack.lock.writeLock().lock();
            stack.activities.push(this);
        } finally {
            stack.lock.writeLock().unlock();
        }

        onUnityCreated();
    }

    @Override
    public final void onUnityPlayerQuitted() {
    }

    /**
     * Unloading the player moves the whole task to the background instead of finishing, so this
     * activity and its stack entry stay alive.
     */
    @Override
    public final void onUnityPlayerUnloaded() {
        // Send task to back, don't finish application!
        moveTaskToBack(true);
    }

    /**
     * When true, onKeyDown and onKeyUp hand every key to the player instead of the default
     * handling. It is volatile, so a change made on another thread is seen by the UI thread.
     */
    public volatile boolean injectKeys = false;
    @SuppressWarnings("FieldCanBeLocal")
    public UnityActivity mainActivity = this;
    public boolean unityActive = true;

    @CallSuper
    @Override
    public final void onDestroy() {
        // An activity finished in onCreate as non-root was never pushed on the stack, so it skips
        // the removal and the player shutdown.
        if (!unityActive) {
            super.onDestroy();
            return;
        }
        // Remove this activity from the activity stack.
        ActivityStack stack = ActivityStack.lazyInstance.getValue();
        stack.lock.writeLock().lock();
        ActivityList activities = stack.activities;
        // Compares entries with equals and removes only the first match, then stops.
        for (int i = 0; i < activities.count; i++) {
            if (equals(activities.elements[i])) {
                activities.removeAt(i);
                break;
            }
        }
        stack.lock.writeLock().unlock();

        // Destroy something
        onUnityDestroy();
        // The field is nulled before quit is called. Any Throwable from quit is only printed, so
        // super.onDestroy still runs.
        UnityPlayer player = this.mUnityPlayer;
        this.mUnityPlayer = null;
        if (player != null) {
            try {
                player.quit();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events (repeated keys or a character string) bypass normal dispatch
        // and go to the player. Other events take the usual route, which reaches onKeyDown and
        // onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && unityActive)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // With injectKeys false, the default activity key handling runs; unityActive is not
        // checked here.
        return injectKeys ? mUnityPlayer.injectEvent(event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return injectKeys ? mUnityPlayer.injectEvent(event) : super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!unityActive) {
            return super.onTouchEvent(event);
        }

        // The player's return value tells Android whether the touch was consumed.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        if (!unityActive) {
            return super.onGenericMotionEvent(event);
        }

        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!unityActive) {
            return;
        }

        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!unityActive) {
            return;
        }

        mUnityPlayer.windowFocusChanged(hasFocus);

        UnitySpecialDialogManager.getInst().onWindowFocusChanged(hasFocus);
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (!unityActive) {
            return;
        }

        // Only TRIM_MEMORY_RUNNING_CRITICAL triggers lowMemory. Other levels, such as
        // TRIM_MEMORY_UI_HIDDEN, get only the default handling.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        if (!unityActive) {
            return;
        }

        mUnityPlayer.lowMemory();
    }

    /**
     * Records whether the player was last resumed rather than paused; onStart and pauseUnity reset
     * it to false.
     */
    public boolean resumed = false;
    /**
     * Makes the very first onResume force a resume, whatever fragment is current.
     */
    public boolean firstResume = true;
    public UnityActivity hostActivity = this;

    @SuppressWarnings("UnusedReturnValue")
    public final void pauseUnity(boolean force) {
        // Does nothing unless the player is resumed, so repeated pauses call pause() at most once.
        if (!resumed) {
            return;
        }

        final UnityActivity hostActivity = this.hostActivity;
        // Without force, the player pauses only when the host's current fragment is a
        // UnityFragment; a null host counts as forced. Example: onPause while a non-Unity fragment
        // shows leaves resumed true and the player running.
        if (force || hostActivity == null || (LocaleContextHelper.from(hostActivity).currentFragment() instanceof UnityFragment)) {
            resumed = false;
            mUnityPlayer.pause();
            Log.d("UnityActivity", "Unity Player Pause.");
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    public final void resumeUnity(boolean force) {
        if (!resumed) {
            final UnityActivity hostActivity = this.hostActivity;
            // Mirrors pauseUnity. It acts only when not already resumed and, unless forced or
            // hostless, only while a UnityFragment is current.
            if (force || hostActivity == null || (LocaleContextHelper.from(hostActivity).currentFragment() instanceof UnityFragment)) {
                // The flag is set before resume(), so it stays true even when the recovery path
                // below replaces the player.
                resumed = true;
                try {
                    this.mUnityPlayer.resume();
                } catch (UnsatisfiedLinkError e) {
                    // The player could not resume: replace it with a new one and attach it again.
                    final UnityPlayer oldPlayer = this.mUnityPlayer;
                    this.mUnityPlayer = null;
                    if (oldPlayer != null) {
                        try {
                            oldPlayer.quit();
                        } catch (Throwable e1) {
                            e1.printStackTrace();
                        }
                    }

                    // The new EwUnityPlayer gets the same view id and takes focus before it is
                    // resumed.
                    this.mUnityPlayer = new EwUnityPlayer(this, this);
                    this.mUnityPlayer.setId(R.id.unity_id);
                    this.mUnityPlayer.requestFocus();
                    this.mUnityPlayer.resume();

                    // Reattachment goes through mainActivity rather than this. It is skipped
                    // entirely when mainActivity is null or finishing.
                    final UnityActivity activity = this.mainActivity;
                    if (activity != null && !activity.isFinishing()) {
                        final Fragment fragment = LocaleContextHelper.from(activity).currentFragment();
                        if (fragment instanceof UnityFragment) {
                            final UnityFragment unityFragment = (UnityFragment) fragment;
                            final View player = activity.mUnityPlayer;
                            // With a UnityFragment current, the player is attached only if the
                            // fragment has a nonzero primary id and its view still exists.
                            // Otherwise the new player stays detached.
                            if (unityFragment.getPrimaryId() != 0L && !unityFragment.getViewDestroyed()) {
                                // A view may have only one parent, so the player is removed from
                                // any ViewGroup holding it before attachPlayer adds it.
                                final ViewParent parent = player.getParent();
                                if (parent != null) {
                                    try {
                                        if (parent instanceof ViewGroup) {
                                            ((ViewGroup) parent).removeView(player);
                                        }
                                    } catch (Throwable e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                activity.attachPlayer(activity.mUnityPlayer);
                                // Cleared before the game is started again, with or without its name.
                                unityFragment.setPendingLoad(false);
                                final String tag = unityFragment.getName();
                                // A null name selects the two-argument startGame; otherwise the
                                // name goes in as a third argument.
                                if (tag == null) {
                                    CallUnity.startGame(unityFragment.getPrimaryId(), unityFragment.getSecondaryId());
                                } else {
                                    CallUnity.startGame(unityFragment.getPrimaryId(), unityFragment.getSecondaryId(), tag);
                                }
                            }
                        } else {
                            // When no UnityFragment is current, the player is attached without
                            // restarting any game.
                            activity.attachPlayer(activity.mUnityPlayer);
                        }
                    }
                }

                Log.d("UnityActivity", "Unity Player Resume.");
                // While a dialog holds the focus, the player gets it back; the manager checks again 20 ms later.
                UnitySpecialDialogManager.getInst().onResume(this.mUnityPlayer);
            }
        }
    }

    @CallSuper
    @Override
    public final void onStart() {
        super.onStart();
        if (!unityActive) {
            return;
        }
        // Cleared on every start, so the following onResume passes resumeUnity's not-resumed
        // check.
        resumed = false;
        {
            UnityPlayer player = mUnityPlayer;
            // Only an EwUnityPlayer receives onStart and onStop forwarding; a plain UnityPlayer is
            // skipped.
            if (player instanceof EwUnityPlayer) {
                ((EwUnityPlayer) player).onStart();
            }
        }

        // Your Activity will Start.
        onUnityStart();

    }

    @CallSuper
    @Override
    public final void onStop() {
        if (!unityActive) {
            super.onStop();
            return;
        }
        // Forced, so the player pauses once the activity is hidden, whatever fragment is shown.
        // This runs before super.onStop.
        pauseUnity(true);
        {
            UnityPlayer player = mUnityPlayer;
            if (player instanceof EwUnityPlayer) {
                ((EwUnityPlayer) player).onStop();
            }
        }
        super.onStop();

        onUnityStop();
        // Requests a garbage collection after the subclass hook; the runtime may ignore the
        // request.
        System.gc();
    }

    @CallSuper
    @Override
    public final void onResume() {
        super.onResume();
        if (!unityActive) {
            return;
        }
        if (firstResume) {
            firstResume = false;
            resumeUnity(true);
        } else {
            resumeUnity(false);
        }
        onUnityResume();

    }

    @CallSuper
    @Override
    public final void onPause() {
        super.onPause();
        if (!unityActive) {
            return;
        }
        // Unforced, so the player keeps running through onPause while a non-Unity fragment is
        // current. onStop later forces the pause.
        pauseUnity(false);

        onUnityPause();
    }

    public abstract void onUnityDestroy();

    public abstract void onUnityPause();

    public abstract void onUnityResume();

    public abstract void onUnityStop();

    public abstract void onUnityCreated();

    public abstract void onUnityPreCreate();

    public abstract void onUnityStart();

    /**
     * Must place the player view in the layout. resumeUnity calls it only after removing the
     * player from any previous parent.
     */
    public abstract void attachPlayer(@NonNull UnityPlayer player);
}
