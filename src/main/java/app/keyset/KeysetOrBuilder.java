/*
 * Read-only accessors shared by a keyset message and its builder: the primary key id, the list of
 * keys and their count.
 */
package app.keyset;

import com.google.crypto.tink.proto.Keyset;

import java.util.List;

public interface KeysetOrBuilder extends
        com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder {

    @Override
    com.google.crypto.tink.shaded.protobuf.MessageLite getDefaultInstanceForType();

    int getPrimaryKeyId();

    List<Keyset.Key>
    getKeyList();

    int getKeyCount();
}
