/*
 * Plain stand-in for the NewPipe extractor (not served): a value the extractor could not read.
 */
package org.schabi.newpipe.extractor.exceptions;

public class ParsingException extends Exception {
    public ParsingException(String message) {
        super(message);
    }
}
