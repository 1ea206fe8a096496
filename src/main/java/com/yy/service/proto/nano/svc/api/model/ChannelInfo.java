/*
 * Serialises and parses the envelope with the nano protobuf runtime. writeTo and
 * computeSerializedSize skip the same default values, so the reported size matches the bytes
 * written. mergeFrom reads tag by tag until the input ends.
 */
package com.yy.service.proto.nano.svc.api.model;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The answer envelope of the svc transport, for replies (ResponsePacket) and for the messages the
 * server pushes: a status code in field 1 and the JSON of the answer bean in field 2.
 */
public final class ChannelInfo extends MessageNano {

    public int code;

    public String data;

    public ChannelInfo() {
        code = 0;
        data = "";
        // A value of -1 marks the serialized size as not yet computed.
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Default values (0 and empty text) are not written. A reader that finds the field absent
        // keeps the constructor's defaults, so a round trip returns the same values. data must not
        // be null, since equals is called on it.
        if (code != 0) {
            output.writeInt32(1, code);
        }
        if (!data.equals("")) {
            output.writeString(2, data);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (code != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, code);
        }
        if (!data.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, data);
        }
        return size;
    }

    @Override
    public ChannelInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // A tag is the field number shifted left by 3, combined with the wire type: 8 is
                // field 1 as a varint, and 18 is field 2 as length-delimited.
                case 8:
                    code = input.readInt32();
                    break;
                case 18:
                    data = input.readString();
                    break;
                default:
                    // Unknown fields are skipped. A false return, as for an end-group tag, ends
                    // the message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static ChannelInfo parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ChannelInfo(), data);
    }
}
