/*
 * Generic callback that receives a Completion of T through handle.
 */
package app.task.callback;

public interface OnCompleteListener2<T> {

    void handle(Completion<T> completion);

}
