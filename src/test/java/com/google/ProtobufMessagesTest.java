package com.google;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.Any;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** The two protobuf-lite messages: a status {code, message, details} and a lat/lng pair. */
public class ProtobufMessagesTest {

    @Test
    public void statusParsesAndEncodesBackToTheSameBytes() throws Exception {
        Any detail = Any.newBuilder().setTypeUrl("type.googleapis.com/x").setValue(ByteString.copyFromUtf8("v")).build();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeInt32(1, 5);
        out.writeString(2, "not found");
        out.writeMessage(3, detail);
        out.flush();

        com.google.rpc.Status status = com.google.rpc.Status.parser().parseFrom(bytes.toByteArray());

        assertEquals(5, status.getCode());
        assertEquals("not found", status.getMessage());
        assertArrayEquals(bytes.toByteArray(), status.toByteArray());
        assertEquals(0, com.google.rpc.Status.getDefaultInstance().getCode());
    }

    @Test
    public void latLngBuildsEncodesAndParsesBack() throws Exception {
        com.google.type.LatLng point = com.google.type.LatLng.newBuilder().setLatitude(24.8607).setLongitude(67.0011).build();

        com.google.type.LatLng parsed = com.google.type.LatLng.parser().parseFrom(point.toByteArray());

        assertEquals(24.8607, parsed.getLatitude(), 0);
        assertEquals(67.0011, parsed.getLongitude(), 0);
        assertEquals(0, com.google.type.LatLng.getDefaultInstance().getSerializedSize());
    }
}
