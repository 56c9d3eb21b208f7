// Stand-in for the face SDK's protobuf-lite platform message (only the members PlatformInfoBuilder names).
package net.talriria.face.iad.capture.internal;

import com.google.protobuf.GeneratedMessageLite;

public final class PlatformInfo extends GeneratedMessageLite {
    static final PlatformInfo DEFAULT_INSTANCE = new PlatformInfo();
    String name_ = "";
    String version_ = "";

    @Override
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        throw new UnsupportedOperationException(method.name());
    }
}
