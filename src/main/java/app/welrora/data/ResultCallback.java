/*
 * Single-method callback that receives a task's result as a Serializable value.
 */
package app.welrora.data;

import java.io.Serializable;

public interface ResultCallback {
    void onResult(Serializable result);
}
