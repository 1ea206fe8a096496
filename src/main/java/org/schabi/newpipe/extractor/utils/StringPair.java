/*
 * A pair of strings, read through getFirst and getSecond.
 */
package org.schabi.newpipe.extractor.utils;

public class StringPair {

    private String first;
    private String second;

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

}
