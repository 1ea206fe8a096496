/*
 * Turns the list entries read by a StreamInfoItemExtractor into StreamInfoItem objects and passes
 * them to the InfoItemCollector base through addItem, recording any failures through addError. The
 * Object and InfoItemExtractor overrides cast and forward to the typed overloads, so an extractor
 * of another type throws ClassCastException before any try block is reached.
 */
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.exceptions.FoundAdException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.InfoItemExtractor;
import org.schabi.newpipe.extractor.InfoItemCollector;

public class StreamInfoItemCollector extends InfoItemCollector {
    public StreamInfoItemCollector(int serviceId) {
        super(serviceId);
    }

    @Override
    public StreamInfoItem extractItem(Object obj) throws ParsingException {
        return extractItem((StreamInfoItemExtractor) obj);
    }

    public StreamInfoItem extractItem(StreamInfoItemExtractor extractor) throws ParsingException {
        // The ad check runs first, so commit drops ads silently, with no item added and no error
        // recorded.
        if (extractor.isAd()) throw new FoundAdException("Found ad");

        int serviceId = getServiceId();
        // The URL, name and stream type are required: if one of these getters throws, the
        // exception leaves extractItem, and commit records it and adds no item.
        String url = extractor.getUrl();
        String name = extractor.getName();
        StreamType streamType = extractor.getStreamType();

        StreamInfoItem resultItem = new StreamInfoItem(
                serviceId, url, name, streamType);

        // Each optional field has its own try block. A failing getter records one error and leaves
        // only its own field unset, while the later fields are still filled.
        try {
            resultItem.setDuration(extractor.getDuration());
        } catch (Exception e) {
            addError(e);
        }

        try {
            resultItem.setUploaderName(extractor.getUploaderName());
        } catch (Exception e) {
            addError(e);
        }

        try {
            resultItem.setUploadDate(extractor.getUploadDate());
        } catch (Exception e) {
            addError(e);
        }

        try {
            resultItem.setViewCount(extractor.getViewCount());
        } catch (Exception e) {
            addError(e);
        }

        try {
            resultItem.setThumbnailUrl(extractor.getThumbnailUrl());
        } catch (Exception e) {
            addError(e);
        }

        try {
            resultItem.setUploaderUrl(extractor.getUploaderUrl());
        } catch (Exception e) {
            addError(e);
        }

        return resultItem;
    }

    @Override
    public void commit(InfoItemExtractor extractor) {
        commit((StreamInfoItemExtractor) extractor);
    }

    public void commit(StreamInfoItemExtractor extractor) {
        try {
            // An item is added only after extractItem fully returns, so a failed required field
            // never leaves a half-built item in the collector.
            StreamInfoItem streamInfoItem = extractItem(extractor);
            addItem(streamInfoItem);
        } catch (FoundAdException ae) {
            // found an ad, ignore it
        } catch (Exception e) {
            addError(e);
        }
    }
}
