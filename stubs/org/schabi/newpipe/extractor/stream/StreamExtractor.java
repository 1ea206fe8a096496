/*
 * Plain stand-in for the NewPipe extractor (not served): a stream's page; the collector of its related items.
 */
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.InfoItemCollector;

public abstract class StreamExtractor {
    public abstract InfoItemCollector getInfoItemCollector() throws Exception;
}
