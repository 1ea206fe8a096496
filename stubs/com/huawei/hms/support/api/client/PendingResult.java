/* Stand-in for HMS (see com.huawei.hms.api.ConnectionResult): the result of an HMS call. */
package com.huawei.hms.support.api.client;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /** Blocks until the result is there; here it is there at once. */
    public R await() {
        return result;
    }
}
