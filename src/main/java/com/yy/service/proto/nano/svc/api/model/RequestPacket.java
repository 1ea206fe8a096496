/*
 * Serialises and parses the request envelope with the nano protobuf runtime. writeTo and
 * computeSerializedSize make the same choice for each field, so the reported size matches the
 * bytes. The map is written as one nested entry message per key.
 */
package com.yy.service.proto.nano.svc.api.model;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Map;

/**
 * The request envelope of the svc transport: a string map (protoType, traceId) in field 1 and the
 * JSON of the request bean in field 2.
 */
public final class RequestPacket extends MessageNano {

    public Map<String, String> factory;

    public String body;

    public RequestPacket() {
        // Starts as an empty map, and an empty map puts no bytes on the wire.
        factory = new java.util.HashMap<>();
        body = "";
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (factory != null) {
            InternalNano.serializeMapField(output, factory, 1, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
        }
        // An empty body is left out. body must not be null, since equals is called on it, whereas
        // a null factory is simply skipped.
        if (!body.equals("")) {
            output.writeString(2, body);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (factory != null) {
            size += InternalNano.computeMapFieldSize(factory, 1, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
        }
        if (!body.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, body);
        }
        return size;
    }

    @Override
    public RequestPacket mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1, length-delimited, and holds one map entry. Inside that entry,
                // 10 and 18 are the tags of the key and the value (fields 1 and 2), so the outer
                // 18 for body uses the same number at a different level. Each entry that is read
                // is added to the existing map.
                case 10:
                    factory = InternalNano.mergeMapEntry(input, factory, MapFactories.getMapFactory(),
                            InternalNano.TYPE_STRING, InternalNano.TYPE_STRING, null, 10, 18);
                    break;
                case 18:
                    body = input.readString();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static RequestPacket parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new RequestPacket(), data);
    }
}
