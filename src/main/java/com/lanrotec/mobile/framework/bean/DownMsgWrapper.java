package com.lanrotec.mobile.framework.bean;

/**
 * A message the server pushes, as Gson reads it from the JSON of the envelope: the header (po, the
 * message's sequence number) and the data of the message.
 */
public class DownMsgWrapper<T> {

    public Header header;

    public T data;

    public static class Header {
        public long po;
    }
}
