/*
 * Chainable builder for the PlatformInfo protobuf-lite message, starting from its default
 * instance.
 */
package net.talriria.face.iad.capture.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class PlatformInfoBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public final PlatformInfoBuilder setNameAndroid() {
        copyOnWrite();
        PlatformInfo platformInfo = (PlatformInfo) this.instance;
        platformInfo.getClass();
        // The name is hard-coded to "Android"; only the version comes from the caller.
        platformInfo.name_ = "Android";
        return this;
    }

    public final PlatformInfoBuilder setVersion(String version) {
        copyOnWrite();
        PlatformInfo platformInfo = (PlatformInfo) this.instance;
        platformInfo.getClass();
        // A null version makes getClass throw NullPointerException, so the field is never set to
        // null.
        version.getClass();
        platformInfo.version_ = version;
        return this;
    }

    public PlatformInfoBuilder() {
        super(PlatformInfo.DEFAULT_INSTANCE);
    }
}
