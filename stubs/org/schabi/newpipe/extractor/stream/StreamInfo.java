/*
 * Plain stand-in for the NewPipe extractor (not served): a stream's information.
 */
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.Info;

public class StreamInfo extends Info {
}
