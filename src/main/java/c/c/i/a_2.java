package c.c.i;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public  final class a_2 extends
        com.google.protobuf.GeneratedMessageLite<a_2, a_2.b_2> implements
        MessageLiteOrBuilder {
  private a_2() {
  }
  private double e;
  public double R() {
    return e;
  }
  private void V(double value) {
    
    e = value;
  }

  private double f;
  public double S() {
    return f;
  }
  private void W(double value) {
    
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

  public static a_2.b_2 T() {
    return g.toBuilder();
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
        return g;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new a_2.b_2();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        a_2 other = (a_2) arg1;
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
        if (h == null) { synchronized (a_2.class) {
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

  private static final a_2 g;
  static {
    g = new a_2();
    g.makeImmutable();
  }

  public static a_2 Q() {
    return g;
  }

  private static volatile Parser<a_2> h;

  public static Parser<a_2> U() {
    return g.getParserForType();
  }

  public static final class b_2 extends
      GeneratedMessageLite.Builder<
        a_2, a_2.b_2> implements
      MessageLiteOrBuilder {
    private b_2() {
      super(a_2.g);
    }


    public a_2.b_2 E(double value) {
      copyOnWrite();
      ((a_2) instance).V(value);
      return this;
    }

    public a_2.b_2 F(double value) {
      copyOnWrite();
      ((a_2) instance).W(value);
      return this;
    }

  }

}
