package com.google.rpc;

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

public  final class Status extends
        com.google.protobuf.GeneratedMessageLite<Status, Status.Builder> implements
        MessageLiteOrBuilder {
  private Status() {
    g = "";
    h = emptyProtobufList();
  }
  private int e;
  private int f;
  public int getCode() {
    return f;
  }

  private String g;
  public String getMessage() {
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
        .computeStringSize(2, getMessage());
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
      output.writeString(2, getMessage());
    }
    for (int i = 0; i < h.size(); i++) {
      output.writeMessage(3, h.get(i));
    }
  }

  public static Status getDefaultInstance() {
    return i;
  }

  public static Parser<Status> parser() {
    return i.getParserForType();
  }

  @Override
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Status();
      }
      case IS_INITIALIZED: {
        return i;
      }
      case MAKE_IMMUTABLE: {
        h.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        Status other = (Status) arg1;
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
        if (j == null) {    synchronized (Status.class) {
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


  private static final Status i;
  static {
    i = new Status();
    i.makeImmutable();
  }

  private static volatile Parser<Status> j;

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        Status, Builder> implements
      MessageLiteOrBuilder {
    private Builder() {
      super(Status.i);
    }

  }

}
