package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.InfoItemExtractor;

/**
 * Per-item getters read by StreamInfoItemCollector. isAd is checked first, and a true result drops
 * the item before any other getter runs.
 */
public interface StreamInfoItemExtractor extends InfoItemExtractor {
    /**
     * @return stream type (audio/video/live stream)
     */
    StreamType getStreamType() throws ParsingException;

    /**
     * @return whether this item is an advertisement
     */
    boolean isAd() throws ParsingException;

    /**
     * @return duration of the stream
     */
    long getDuration() throws ParsingException;

    /**
     * @return number of views the stream has got
     */
    long getViewCount() throws ParsingException;

    /**
     * If either uploader getter throws, the collector records an error and keeps the item.
     */
    String getUploaderName() throws ParsingException;
    String getUploaderUrl() throws ParsingException;

    /**
     * @return textual upload date
     */
    String getUploadDate() throws ParsingException;
}
