/*
 * Pairs an integer version with raw key bytes in a protocol buffer lite message. Callers fill it
 * through Builder, whose setters copy the wrapped instance before calling the private setters.
 * Getters on the message and the builder read the same fields. parseFrom decodes bytes against the
 * shared default instance. dynamicMethod answers the protobuf runtime's requests for new
 * instances, builders, the field layout, the default instance and a lazily created parser.
 */
package app.keyset;

public final class VersionedKeyValue extends com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite<VersionedKeyValue, VersionedKeyValue.Builder>
        implements VersionedKeyValueOrBuilder {
    private VersionedKeyValue() {
    }

    public static final int VERSION_FIELD_NUMBER = 1;
    /**
     * Zero until set. Version and key bytes are separate fields, numbers 1 and 2, and can be set
     * in either order.
     */
    private int version_;

    @Override
    public int getVersion() {
        return version_;
    }

    private void setVersion(int value) {
        version_ = value;
    }

    public static final int KEY_VALUE_FIELD_NUMBER = 2;
    /**
     * Starts as the empty ByteString rather than null, so getKeyValue on an unset message returns
     * zero bytes.
     */
    private com.google.crypto.tink.shaded.protobuf.ByteString keyValue_ = com.google.crypto.tink.shaded.protobuf.ByteString.EMPTY;

    @Override
    public com.google.crypto.tink.shaded.protobuf.ByteString getKeyValue() {
        return keyValue_;
    }

    private void setKeyValue(com.google.crypto.tink.shaded.protobuf.ByteString value) {
        // getClass throws NullPointerException on null, so keyValue_ never holds null.
        value.getClass();
        keyValue_ = value;
    }

    /**
     * Parses data into a fresh instance modeled on DEFAULT_INSTANCE. Malformed input throws
     * InvalidProtocolBufferException.
     */
    public static VersionedKeyValue parseFrom(
            com.google.crypto.tink.shaded.protobuf.ByteString data, com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException {
        return com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends
            com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.Builder<
                    VersionedKeyValue, Builder> implements
            VersionedKeyValueOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        @Override
        public int getVersion() {
            return instance.getVersion();
        }

        public Builder setVersion(int value) {
            copyOnWrite();
            instance.setVersion(value);
            return this;
        }

        @Override
        public com.google.crypto.tink.shaded.protobuf.ByteString getKeyValue() {
            return instance.getKeyValue();
        }

        public Builder setKeyValue(com.google.crypto.tink.shaded.protobuf.ByteString value) {
            // Copies the wrapped instance before writing, so messages built earlier are
            // unaffected. A null value throws from the private setter once the copy is made.
            copyOnWrite();
            instance.setKeyValue(value);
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
                return new VersionedKeyValue();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                // Names the backing fields in field-number order, version_ then keyValue_.
                // Renaming either field means updating this array.
                Object[] objects = new Object[]{
                        "version_",
                        "keyValue_",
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
                // Reads the volatile field into a local. Null means no parser exists yet, so the
                // class lock and the recheck leave exactly one parser per class even when threads
                // race.
                com.google.crypto.tink.shaded.protobuf.Parser<VersionedKeyValue> parser = PARSER;
                if (parser == null) {
                    synchronized (VersionedKeyValue.class) {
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
                // Always reports the message as initialized, so the runtime never runs a
                // required-field check for it.
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final VersionedKeyValue DEFAULT_INSTANCE;

    static {
        // Registered with the runtime during class initialization, before DEFAULT_INSTANCE is
        // assigned, so builders and parsers made later start from it.
        VersionedKeyValue defaultInstance = new VersionedKeyValue();
        com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite.registerDefaultInstance(
                VersionedKeyValue.class, defaultInstance);
        DEFAULT_INSTANCE = defaultInstance;
    }

    public static VersionedKeyValue getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.crypto.tink.shaded.protobuf.Parser<VersionedKeyValue> PARSER;

}
