/*
 * Read-only view shared by a keyset-info message and its builder: the primary key id, the per-key
 * info list and its length.
 */
package app.keyset;

import com.google.crypto.tink.proto.KeysetInfo;

import java.util.List;

public interface KeysetInfoOrBuilder extends
        com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder {

    @Override
    com.google.crypto.tink.shaded.protobuf.MessageLite getDefaultInstanceForType();

    int getPrimaryKeyId();

    List<KeysetInfo.KeyInfo>
    getKeyInfoList();

    int getKeyInfoCount();
}
