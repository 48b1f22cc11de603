/*
 * Read access to a protobuf message's key size, for message and builder alike.
 */
package app.keyset;

public interface KeySizeParamsOrBuilder extends
        com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder {

    int getKeySize();
}
