package org.schabi.newpipe.extractor.utils;

import java.util.Collections;
import java.util.List;

import org.schabi.newpipe.extractor.Info;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.InfoItemCollector;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.stream.StreamExtractor;
import org.schabi.newpipe.extractor.stream.StreamInfo;

public class ExtractorHelper {
    /**
     * Catches exceptions thrown by {@link ListExtractor#getInitialPage()} and adds them, together with the
     * errors of the page, to the given {@code info} object.
     *
     * @param info the {@link Info} object
     * @param extractor the {@link ListExtractor}
     * @param <T> the {@link InfoItem} class the extractor is managing
     * @return either the initial page, or an empty page if an exception occurred
     */
    public static <T extends InfoItem> ListExtractor.InfoItemsPage<T> getPageSafely(Info info, ListExtractor<T> extractor) {
        // Page errors are merged only when getInitialPage returns. If it throws, only that
        // exception is recorded, and an empty page is returned, never null.
        try {
            ListExtractor.InfoItemsPage<T> initialPage = extractor.getInitialPage();
            info.addAllErrors(initialPage.getErrors());
            return initialPage;
        } catch (Exception e) {
            info.addError(e);
            return ListExtractor.InfoItemsPage.empty();
        }
    }

    /**
     * Catches exceptions thrown by {@link StreamExtractor#getInfoItemCollector()} and adds them, together with the
     * errors of the collector, to the given {@code info} object.
     *
     * @return the collected items, or an empty list if there is no collector or an exception occurred
     */
    public static List<InfoItem> getStreamItemsSafely(StreamInfo info, StreamExtractor extractor) {
        try {
            InfoItemCollector collector = extractor.getInfoItemCollector();
            // A null collector returns an empty list and adds no errors to info.
            if (collector == null) return Collections.emptyList();

            // Collector errors are copied before the items are returned, so info holds them even
            // when the item list is empty.
            info.addAllErrors(collector.getErrors());
            return collector.getItems();
        } catch (Exception e) {
            info.addError(e);

            return Collections.emptyList();
        }
    }
}
