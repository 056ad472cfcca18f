/*
 * Contract for a dialog tracked by key; the manager ignores key 0.
 */
package com.cyroren.unity;

public interface UnityDialog {

    long getKey();

    void show();

    void hide();

}
