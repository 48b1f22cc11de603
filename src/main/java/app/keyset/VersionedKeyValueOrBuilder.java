/*
 * Read access to a protobuf message's version number and raw key bytes.
 */
package app.keyset;

public interface VersionedKeyValueOrBuilder extends
        com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder {

    int getVersion();

    com.google.crypto.tink.shaded.protobuf.ByteString getKeyValue();
}
