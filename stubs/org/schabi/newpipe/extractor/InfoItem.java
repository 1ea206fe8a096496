/*
 * Plain stand-in for the NewPipe extractor (not served): one item of a list (a stream, a channel ...).
 */
package org.schabi.newpipe.extractor;

public abstract class InfoItem {
}
