/*
 * Plain stand-in for the NewPipe extractor (not served): the kinds of stream.
 */
package org.schabi.newpipe.extractor.stream;

public enum StreamType {
    NONE, VIDEO_STREAM, AUDIO_STREAM, LIVE_STREAM, AUDIO_LIVE_STREAM, FILE
}
