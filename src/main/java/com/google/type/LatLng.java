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
  private double e;
  public double getLatitude() {
    return e;
  }
  private void setLatitude(double value) {
    
    e = value;
  }

  private double f;
  public double getLongitude() {
    return f;
  }
  private void setLongitude(double value) {
    
    f = value;
  }


  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (e != 0D) {
      size += CodedOutputStream
        .computeDoubleSize(1, e);
    }
    if (f != 0D) {
      size += CodedOutputStream
        .computeDoubleSize(2, f);
    }
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output)
      throws IOException {
    if (e != 0D) {
      output.writeDouble(1, e);
    }
    if (f != 0D) {
      output.writeDouble(2, f);
    }
  }

  public static LatLng.Builder newBuilder() {
    return g.toBuilder();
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
        return g;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new LatLng.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        LatLng other = (LatLng) arg1;
        e = visitor.visitDouble(e != 0D,
            e, other.e != 0D, other.e);
        f = visitor.visitDouble(f != 0D,
            f, other.f != 0D, other.f);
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
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              case 9: {

                e = input.readDouble();
                break;
              }
              case 17: {

                f = input.readDouble();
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
        return g;
      }
      case GET_PARSER: {
        if (h == null) { synchronized (LatLng.class) {
            if (h == null) {
              h = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                  g);
            }
          }
        }
        return h;
      }
    }
    throw new UnsupportedOperationException();
  }

  private static final LatLng g;
  static {
    g = new LatLng();
    g.makeImmutable();
  }

  public static LatLng getDefaultInstance() {
    return g;
  }

  private static volatile Parser<LatLng> h;

  public static Parser<LatLng> parser() {
    return g.getParserForType();
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        LatLng, LatLng.Builder> implements
      MessageLiteOrBuilder {
    private Builder() {
      super(LatLng.g);
    }


    public LatLng.Builder setLatitude(double value) {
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
