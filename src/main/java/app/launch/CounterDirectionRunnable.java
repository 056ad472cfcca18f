/*
 * Sends Unity message 1101 with a direction string that compares two stored ints: "++" when the
 * first is greater than the second, otherwise "--". Equal values, such as 3 and 3, send "--".
 */
package app.launch;

import com.ew.unity.android.UnityMessage;
import com.ixtafen.tj.findsister.MainActivity;

public final class CounterDirectionRunnable implements Runnable {
  public final int first;
  public final int second;

  @Override
  public final void run() {
    int oldProgress = this.first;
    int newProgress = this.second;
    String[] strArr = MainActivity.consumableProductIds;
    if (oldProgress > newProgress) {
      UnityMessage.sendMessage(1101, 0, "++");
    } else {
      UnityMessage.sendMessage(1101, 0, "--");
    }
  }

  public CounterDirectionRunnable(int first, int second) {
    this.first = first;
    this.second = second;
  }
}
