/*
 * Holds a latitude and a longitude as a protobuf lite message of two doubles, fields 1 and 2. Both
 * the size computation and the writer skip a value equal to 0.0, so a point at 0,0 encodes to no
 * bytes. Values change only through Builder, whose setters copy the message first and then call
 * the private setters. dynamicMethod serves the runtime's parse, merge and parser requests, all
 * starting from the immutable DEFAULT_INSTANCE.
 */
package com.google.type;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public  final class LatLng extends
        com.google.protobuf.GeneratedMessageLite<LatLng, LatLng.Builder> implements
        MessageLiteOrBuilder {
  private LatLng() {
  }
  private double latitude_;
  public double getLatitude() {
    return latitude_;
  }
  /**
   * Private, so only Builder can change a value, and only after copyOnWrite.
   */
  private void setLatitude(double value) {
    
    latitude_ = value;
  }

  private double longitude_;
  public double getLongitude() {
    return longitude_;
  }
  private void setLongitude(double value) {
    
    longitude_ = value;
  }


  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // -0.0 compares equal to 0D and is left out, so it reads back as 0.0; NaN is not equal to 0D
    // and is written.
    if (latitude_ != 0D) {
      // Each double costs a 1-byte tag plus 8 bytes, so a point with both values set takes 18
      // bytes.
      size += CodedOutputStream
        .computeDoubleSize(1, latitude_);
    }
    if (longitude_ != 0D) {
      size += CodedOutputStream
        .computeDoubleSize(2, longitude_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output)
      throws IOException {
    if (latitude_ != 0D) {
      output.writeDouble(1, latitude_);
    }
    if (longitude_ != 0D) {
      output.writeDouble(2, longitude_);
    }
  }

  /**
   * The builder starts from the shared default, so any value left unset stays 0.0.
   */
  public static LatLng.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new LatLng();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      // With two doubles and no lists or messages, there is nothing to freeze.
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new LatLng.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        LatLng other = (LatLng) arg1;
        // The visitor is told whether each side differs from 0.0, so a merge can tell set values
        // from unset ones.
        latitude_ = visitor.visitDouble(latitude_ != 0D,
            latitude_, other.latitude_ != 0D, other.latitude_);
        longitude_ = visitor.visitDouble(longitude_ != 0D,
            longitude_, other.longitude_ != 0D, other.longitude_);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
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
                // skipField returns false on an end-group tag, which ends this message too.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // Tag 9 is field 1 with wire type 1, a fixed 64-bit value; 17 is field 2 with the
              // same type.
              case 9: {

                latitude_ = input.readDouble();
                break;
              }
              case 17: {

                longitude_ = input.readDouble();
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // The partly read point goes along with the error, wrapped in an unchecked exception.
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
        // Double-checked locking on the volatile PARSER builds a single parser for all threads.
        if (PARSER == null) { synchronized (LatLng.class) {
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

  private static final LatLng DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new LatLng();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static LatLng getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<LatLng> PARSER;

  public static Parser<LatLng> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        LatLng, LatLng.Builder> implements
      MessageLiteOrBuilder {
    private Builder() {
      super(LatLng.DEFAULT_INSTANCE);
    }


    public LatLng.Builder setLatitude(double value) {
      // copyOnWrite gives the builder its own copy before the change, so an already built LatLng
      // or the shared default is never modified.
      copyOnWrite();
      instance.setLatitude(value);
      return this;
    }

    public LatLng.Builder setLongitude(double value) {
      copyOnWrite();
      instance.setLongitude(value);
      return this;
    }

  }

}
