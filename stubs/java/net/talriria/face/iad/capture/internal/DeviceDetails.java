// Stand-in for the face SDK's protobuf-lite device message (only the members DeviceDetailsBuilder names).
package net.talriria.face.iad.capture.internal;

import com.google.protobuf.GeneratedMessageLite;

public final class DeviceDetails extends GeneratedMessageLite {
    static final DeviceDetails DEFAULT_INSTANCE = new DeviceDetails();
    String deviceModel_ = "";
    String type_ = "";
    String vendor_ = "";

    @Override
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        throw new UnsupportedOperationException(method.name());
    }
}
