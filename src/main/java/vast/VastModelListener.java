/*
 * Receives the loaded VastModel; extends ViewListener typed to View.
 */
package vast;

import android.view.View;

import androidx.annotation.NonNull;

import vast.model.VastModel;

public interface VastModelListener extends ViewListener<View> {
    void onVastModelLoaded(@NonNull VastModel model);
}
