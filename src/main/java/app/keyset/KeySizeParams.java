/*
 * Holds one integer key size in a protocol buffer lite message. Callers create it through the
 * nested Builder, whose setter copies the wrapped instance and then calls the private setter.
 * parseFrom decodes bytes using the shared default instance as the template. dynamicMethod is the
 * hook the protobuf runtime calls to get new instances, builders, the field layout, the default
 * instance and a lazily created parser.
 */
package app.keyset;

public final class KeySizeParams extends com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite<KeySizeParams, KeySizeParams.Builder>
        implements KeySizeParamsOrBuilder {
    /**
     * Private, so instances come only from the static default, the builder or the runtime's
     * NEW_MUTABLE_INSTANCE request.
     */
    private KeySizeParams() {
    }

    public static final int KEY_SIZE_FIELD_NUMBER = 1;
    /**
     * Starts at zero, which getKeySize returns for a message that never had a size set.
     */
    private int keySize_;

    @Override
    public int getKeySize() {
        return keySize_;
    }

    /**
     * Only Builder.setKeySize calls this, so a built message gives callers no way to change its
     * size.
     */
    private void setKeySize(int value) {
        keySize_ = value;
    }

    /**
     * Decodes into a fresh message modeled on DEFAULT_INSTANCE. Malformed input throws
     * InvalidProtocolBufferException instead of returning a message.
     */
    public static KeySizeParams parseFrom(
            com.google.crypto.tink.shaded.protobuf.ByteString data, com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException {
        return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends
            com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.Builder<
                    KeySizeParams, Builder> implements
            KeySizeParamsOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        @Override
        public int getKeySize() {
            return instance.getKeySize();
        }

        /**
         * copyOnWrite runs first so a message already returned by build keeps its old value.
         * Returns this for chaining, as in newBuilder().setKeySize(32).build().
         */
        public Builder setKeySize(int value) {
            copyOnWrite();
            instance.setKeySize(value);
            return this;
        }

    }

    // Answers the runtime's requests for instances, builders, schema info and the parser.
    @Override
    protected final Object dynamicMethod(
            com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new KeySizeParams();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "keySize_",
                };
                String info =
                        "";
                return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: the volatile PARSER is read once without the lock, then
                // rechecked under the class lock, so racing threads end up sharing one parser.
                com.google.crypto.tink.shaded.protobuf.Parser<KeySizeParams> parser = PARSER;
                if (parser == null) {
                    synchronized (KeySizeParams.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER =
                                    parser = new com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                // Always reports the message as initialized, so the runtime has no required-field
                // check to run.
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final KeySizeParams DEFAULT_INSTANCE;

    static {
        // Registered with the runtime during class initialization and only then published in
        // DEFAULT_INSTANCE, which newBuilder and parseFrom depend on.
        KeySizeParams defaultInstance = new KeySizeParams();
        com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.registerDefaultInstance(
                KeySizeParams.class, defaultInstance);
        DEFAULT_INSTANCE = defaultInstance;
    }

    public static KeySizeParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.crypto.tink.shaded.protobuf.Parser<KeySizeParams> PARSER;

}
