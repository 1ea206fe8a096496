/*
 * Plain stand-in for the NewPipe extractor (not served): extracted information with the errors met on the way.
 */
package org.schabi.newpipe.extractor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class Info {
    private final List<Throwable> errors = new ArrayList<>();

    public void addError(Throwable throwable) {
        errors.add(throwable);
    }

    public void addAllErrors(Collection<Throwable> throwables) {
        errors.addAll(throwables);
    }

    public List<Throwable> getErrors() {
        return errors;
    }
}
