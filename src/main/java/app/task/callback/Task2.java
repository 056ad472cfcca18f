/*
 * Task contract that adds completion listeners run on a given Executor and sets a cancel listener.
 */
package app.task.callback;

import java.util.concurrent.Executor;

import ma.w;

public interface Task2 {

    void addCompleteListener(Executor executor, OnCompleteListener2 listener);

    void setCancelListener(w function1);

}
