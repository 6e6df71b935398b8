/*
 * Models a call status as a protobuf lite message with an int code, a text message and a list of
 * Any details, encoded as fields 1, 2 and 3. getSerializedSize and writeTo walk the fields in the
 * same order and skip a zero code or an empty message, so the size they report matches the bytes
 * written. The protobuf runtime drives everything else through dynamicMethod: it builds instances,
 * merges, parses from a stream and freezes the details list. One immutable DEFAULT_INSTANCE, built
 * in the static block, is the starting point for builders and for the lazily created parser.
 */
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
  /**
   * Starts with proto3 defaults: code 0, an empty message and an empty unmodifiable list, which
   * the parser copies before its first add.
   */
  private Status() {
    message_ = "";
    details_ = emptyProtobufList();
  }
  private int bitField0_;
  private int code_;
  public int getCode() {
    return code_;
  }

  private String message_;
  public String getMessage() {
    return message_;
  }
  private Internal.ProtobufList<Any> details_;

  @Override
  public int getSerializedSize() {
    // memoizedSerializedSize holds -1 until the size is computed, and the cached value is reused
    // afterwards, so it relies on the fields not changing after the first call.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (code_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(1, code_);
    }
    if (!message_.isEmpty()) {
      size += CodedOutputStream
        .computeStringSize(2, getMessage());
    }
    // Each detail adds its tag, a length prefix and its own encoded size.
    for (int i = 0; i < details_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(3, details_.get(i));
    }
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output)
      throws IOException {
    if (code_ != 0) {
      output.writeInt32(1, code_);
    }
    if (!message_.isEmpty()) {
      output.writeString(2, getMessage());
    }
    for (int i = 0; i < details_.size(); i++) {
      output.writeMessage(3, details_.get(i));
    }
  }

  public static Status getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Parser<Status> parser() {
    return DEFAULT_INSTANCE.getParserForType();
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
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Freezes the details list so that a shared instance such as DEFAULT_INSTANCE can't grow;
        // a later parse copies the list before adding to it.
        details_.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        Status other = (Status) arg1;
        // Each visit is told, for both sides, whether the value differs from its default, so a
        // merging visitor can keep this value when the other side is unset.
        code_ = visitor.visitInt(code_ != 0, code_,
            other.code_ != 0, other.code_);
        message_ = visitor.visitString(!message_.isEmpty(), message_,
            !other.message_.isEmpty(), other.message_);
        details_= visitor.visitList(details_, other.details_);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          bitField0_ |= other.bitField0_;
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
                // skipField returns false on an end-group tag, which also ends this message.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // A tag is the field number times 8 plus the wire type: 8 is field 1 as a varint,
              // and 18 and 26 are fields 2 and 3, both length-delimited.
              case 8: {

                code_ = input.readInt32();
                break;
              }
              case 18: {
                String s = input.readStringRequireUtf8();

                message_ = s;
                break;
              }
              case 26: {
                // The list from the constructor, or a frozen one, can't take adds, so a mutable
                // copy replaces it first.
                if (!details_.isModifiable()) {
                  details_ =
                      GeneratedMessageLite.mutableCopy(details_);
                }
                details_.add(
                    input.readMessage(Any.parser(), extensionRegistry));
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // The partly read message is attached to the error before the error is wrapped in an
            // unchecked exception.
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
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile PARSER creates at most one parser, even when
        // several threads ask at once.
        if (PARSER == null) {    synchronized (Status.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  private static final Status DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new Status();
    DEFAULT_INSTANCE.makeImmutable();
  }

  private static volatile Parser<Status> PARSER;

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        Status, Builder> implements
      MessageLiteOrBuilder {
    private Builder() {
      super(Status.DEFAULT_INSTANCE);
    }

  }

}
