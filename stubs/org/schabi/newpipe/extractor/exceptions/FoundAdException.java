/*
 * Plain stand-in for the NewPipe extractor (not served): an item that is an advertisement.
 */
package org.schabi.newpipe.extractor.exceptions;

public class FoundAdException extends ParsingException {
    public FoundAdException(String message) {
        super(message);
    }
}
