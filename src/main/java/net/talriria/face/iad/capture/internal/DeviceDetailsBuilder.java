/*
 * Builds the DeviceDetails protobuf-lite message with setters that return the builder itself, so
 * calls can be chained. Each setter runs copyOnWrite before writing its field. The string setters
 * throw NullPointerException on null through getClass.
 */
package net.talriria.face.iad.capture.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class DeviceDetailsBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public final DeviceDetailsBuilder setDeviceModel(String deviceModel) {
        copyOnWrite();
        DeviceDetails deviceDetails = (DeviceDetails) this.instance;
        deviceDetails.getClass();
        deviceModel.getClass();
        deviceDetails.deviceModel_ = deviceModel;
        return this;
    }

    public final DeviceDetailsBuilder setTypeMobile() {
        copyOnWrite();
        DeviceDetails deviceDetails = (DeviceDetails) this.instance;
        deviceDetails.getClass();
        // The type is fixed to the literal "Mobile"; no setter in this builder takes another
        // value.
        deviceDetails.type_ = "Mobile";
        return this;
    }

    public final DeviceDetailsBuilder setVendor(String vendor) {
        copyOnWrite();
        DeviceDetails deviceDetails = (DeviceDetails) this.instance;
        deviceDetails.getClass();
        vendor.getClass();
        deviceDetails.vendor_ = vendor;
        return this;
    }

    public DeviceDetailsBuilder() {
        super(DeviceDetails.DEFAULT_INSTANCE);
    }
}
