/*
 * Plain stand-in for the NewPipe extractor (not served): a stream in a list, with the fields a collector sets.
 */
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.InfoItem;

public class StreamInfoItem extends InfoItem {
    public final int serviceId;
    public final String url;
    public final String name;
    public final StreamType streamType;
    public long duration = -1;
    public long viewCount = -1;
    public String uploaderName;
    public String uploaderUrl;
    public String uploadDate;
    public String thumbnailUrl;

    public StreamInfoItem(int serviceId, String url, String name, StreamType streamType) {
        this.serviceId = serviceId;
        this.url = url;
        this.name = name;
        this.streamType = streamType;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public void setUploaderName(String uploaderName) {
        this.uploaderName = uploaderName;
    }

    public void setUploaderUrl(String uploaderUrl) {
        this.uploaderUrl = uploaderUrl;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
