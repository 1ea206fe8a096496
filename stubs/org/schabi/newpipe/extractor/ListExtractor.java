/*
 * Plain stand-in for the NewPipe extractor (not served): a paged list; its first page with the errors met.
 */
package org.schabi.newpipe.extractor;

import java.util.Collections;
import java.util.List;

public abstract class ListExtractor<R extends InfoItem> {
    public abstract InfoItemsPage<R> getInitialPage() throws Exception;

    public static class InfoItemsPage<T extends InfoItem> {
        private final List<T> items;
        private final List<Throwable> errors;

        public InfoItemsPage(List<T> items, List<Throwable> errors) {
            this.items = items;
            this.errors = errors;
        }

        public static <T extends InfoItem> InfoItemsPage<T> empty() {
            return new InfoItemsPage<>(Collections.<T>emptyList(), Collections.<Throwable>emptyList());
        }

        public List<T> getItems() {
            return items;
        }

        public List<Throwable> getErrors() {
            return errors;
        }
    }
}
