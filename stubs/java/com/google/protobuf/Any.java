// Stand-in for the protobuf well-known type google.protobuf.Any, which the served protobuf-lite 3.0.1 jar lacks:
// a lite message written in the style of protoc 3.0.x lite output (stubs/, see README).
package com.google.protobuf;

import java.io.IOException;

/** message Any { string type_url = 1; bytes value = 2; } */
public final class Any extends GeneratedMessageLite<Any, Any.Builder> implements MessageLiteOrBuilder {
    private static final Any DEFAULT_INSTANCE;
    private static volatile Parser<Any> parser;

    static {
        DEFAULT_INSTANCE = new Any();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private String typeUrl = "";
    private ByteString value = ByteString.EMPTY;

    /**
     * Unlike the generated google.protobuf.Any, this stub has no getTypeUrl or getValue getters,
     * no parseFrom methods and no public getDefaultInstance, so an Any built here can only be
     * serialized and not read back.
     */
    private Any() {
    }

    private void setTypeUrl(String v) {
        if (v == null) {
            throw new NullPointerException();
        }
        typeUrl = v;
    }

    private void setValue(ByteString v) {
        if (v == null) {
            throw new NullPointerException();
        }
        value = v;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!typeUrl.isEmpty()) {
            output.writeString(1, typeUrl);
        }
        if (!value.isEmpty()) {
            output.writeBytes(2, value);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!typeUrl.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, typeUrl);
        }
        if (!value.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(2, value);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Parser<Any> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Any();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE; // no required fields: always initialized
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Any other = (Any) arg1;
                typeUrl = visitor.visitString(!typeUrl.isEmpty(), typeUrl, !other.typeUrl.isEmpty(), other.typeUrl);
                value = visitor.visitByteString(!value.isEmpty(), value, !other.value.isEmpty(), other.value);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            typeUrl = input.readStringRequireUtf8();
                        } else if (tag == 18) {
                            value = input.readBytes();
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (parser == null) {
                    synchronized (Any.class) {
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /** Builds an Any. */
    public static final class Builder extends GeneratedMessageLite.Builder<Any, Builder> {
        /**
         * Unlike the generated builder, this one has only the two setters, with no getters, no
         * clearTypeUrl or clearValue, and no setTypeUrlBytes.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setTypeUrl(String v) {
            copyOnWrite();
            instance.setTypeUrl(v);
            return this;
        }

        public Builder setValue(ByteString v) {
            copyOnWrite();
            instance.setValue(v);
            return this;
        }
    }
}
