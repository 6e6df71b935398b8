package c.c;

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

        c.c.h.a_2 status = c.c.h.a_2.R().parseFrom(bytes.toByteArray());

        assertEquals(5, status.O());
        assertEquals("not found", status.Q());
        assertArrayEquals(bytes.toByteArray(), status.toByteArray());
        assertEquals(0, c.c.h.a_2.P().O());
    }

    @Test
    public void latLngBuildsEncodesAndParsesBack() throws Exception {
        c.c.i.a_2 point = c.c.i.a_2.T().E(24.8607).F(67.0011).build();

        c.c.i.a_2 parsed = c.c.i.a_2.U().parseFrom(point.toByteArray());

        assertEquals(24.8607, parsed.R(), 0);
        assertEquals(67.0011, parsed.S(), 0);
        assertEquals(0, c.c.i.a_2.Q().getSerializedSize());
    }
}
