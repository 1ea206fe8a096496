/*
 * Plain stand-in for the NewPipe extractor (not served): gathers the items its extractors read, and the errors.
 */
package org.schabi.newpipe.extractor;

import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.exceptions.ParsingException;

public abstract class InfoItemCollector {
    private final int serviceId;
    private final List<InfoItem> items = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();

    public InfoItemCollector(int serviceId) {
        this.serviceId = serviceId;
    }

    public abstract InfoItem extractItem(Object extractor) throws ParsingException;

    public abstract void commit(InfoItemExtractor extractor);

    public int getServiceId() {
        return serviceId;
    }

    protected void addItem(InfoItem item) {
        items.add(item);
    }

    protected void addError(Exception error) {
        errors.add(error);
    }

    public List<InfoItem> getItems() {
        return items;
    }

    public List<Throwable> getErrors() {
        return errors;
    }
}
