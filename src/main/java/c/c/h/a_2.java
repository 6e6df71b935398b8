package c.c.h;

import com.google.protobuf.Any;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public  final class a_2 extends
        com.google.protobuf.GeneratedMessageLite<a_2, a_2.b_2> implements
        MessageLiteOrBuilder {
  private a_2() {
    g = "";
    h = emptyProtobufList();
  }
  private int e;
  private int f;
  public int O() {
    return f;
  }

  private String g;
  public String Q() {
    return g;
  }
  private Internal.ProtobufList<Any> h;

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (f != 0) {
      size += CodedOutputStream
        .computeInt32Size(1, f);
    }
    if (!g.isEmpty()) {
      size += CodedOutputStream
        .computeStringSize(2, Q());
    }
    for (int i = 0; i < h.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(3, h.get(i));
    }
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output)
      throws IOException {
    if (f != 0) {
      output.writeInt32(1, f);
    }
    if (!g.isEmpty()) {
      output.writeString(2, Q());
    }
    for (int i = 0; i < h.size(); i++) {
      output.writeMessage(3, h.get(i));
    }
  }

  public static a_2 P() {
    return i;
  }

  public static Parser<a_2> R() {
    return i.getParserForType();
  }

  @Override
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new a_2();
      }
      case IS_INITIALIZED: {
        return i;
      }
      case MAKE_IMMUTABLE: {
        h.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new b_2();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        a_2 other = (a_2) arg1;
        f = visitor.visitInt(f != 0, f,
            other.f != 0, other.f);
        g = visitor.visitString(!g.isEmpty(), g,
            !other.g.isEmpty(), other.g);
        h= visitor.visitList(h, other.h);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          e |= other.e;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        boolean done = false;
        // Reads tagged fields until the end of input; unknown fields are skipped.
        while (!done) {
          try {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              case 8: {

                f = input.readInt32();
                break;
              }
              case 18: {
                String s = input.readStringRequireUtf8();

                g = s;
                break;
              }
              case 26: {
                if (!h.isModifiable()) {
                  h =
                      GeneratedMessageLite.mutableCopy(h);
                }
                h.add(
                    input.readMessage(Any.parser(), extensionRegistry));
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            e.setUnfinishedMessage(this);
            throw new RuntimeException(e);
          } catch (IOException e) {
            InvalidProtocolBufferException exception = new InvalidProtocolBufferException(e.getMessage());
            exception.setUnfinishedMessage(this);
            throw new RuntimeException(exception);
          } finally {
          }
        }
      }
      case GET_DEFAULT_INSTANCE: {
        return i;
      }
      case GET_PARSER: {
        if (j == null) {    synchronized (a_2.class) {
            if (j == null) {
              j = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                  i);
            }
          }
        }
        return j;
      }
    }
    throw new UnsupportedOperationException();
  }


  private static final a_2 i;
  static {
    i = new a_2();
    i.makeImmutable();
  }

  private static volatile Parser<a_2> j;

  public static final class b_2 extends
      GeneratedMessageLite.Builder<
        a_2, b_2> implements
      MessageLiteOrBuilder {
    private b_2() {
      super(a_2.i);
    }

  }

}
