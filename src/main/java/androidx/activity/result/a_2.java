package androidx.activity.result;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.GoogleAuthProvider;

import app.startup.LoginHelper;
import app.startup.LoginSuccessCallback;
import app.startup.SignInCompleteListener;

/**
 * The activity result callback chosen by kind; target must have the type that kind's case casts it to.
 */
public final class a_2 implements ActivityResultCallback<ActivityResult> {
    public final Object target;
    public final int kind;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        switch (kind) {
            case 2:
                // The Google sign-in screen's result: its ID token signs in to Firebase, and the
                // outcome reaches the helper's listener. A cancelled or failed sign-in reports
                // failure; an account without an ID token reports nothing.
                LoginHelper helper = (LoginHelper) target;
                LoginSuccessCallback callback = new LoginSuccessCallback(helper);
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
                try {
                    if (task.isComplete() && task.isSuccessful()) {
                        String idToken = task.getResult(ApiException.class).getIdToken();
                        if (idToken != null) {
                            AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
                            helper.getAuth().signInWithCredential(credential)
                                    .addOnCompleteListener(helper.getActivity(), new SignInCompleteListener(callback, 0));
                        }
                    } else {
                        callback.invoke(false);
                    }
                } catch (ApiException exception) {
                    callback.invoke(false);
                }
                return;
        }
    }
}
