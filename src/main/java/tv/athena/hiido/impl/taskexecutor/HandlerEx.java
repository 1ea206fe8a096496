/*
 * Android Handler on a given Looper that holds a name, which setName can change and toString
 * reports.
 */
package tv.athena.hiido.impl.taskexecutor;

import android.os.Handler;
import android.os.Looper;

public class HandlerEx extends Handler {
    private String name;

    public HandlerEx(String name, Looper looper) {
        super(looper);
        setName(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "HandlerEx (" + name + ") {}";
    }
}
