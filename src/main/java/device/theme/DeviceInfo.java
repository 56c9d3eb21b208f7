/*
 * Immutable value holding whether the device is a tablet. Equality and hashing use only that flag,
 * so two instances with the same flag are interchangeable as map keys.
 */
package device.theme;

public final class DeviceInfo {
    public final boolean isTablet;

    public DeviceInfo(boolean isTablet) {
        this.isTablet = isTablet;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof DeviceInfo) && this.isTablet == ((DeviceInfo) other).isTablet;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.isTablet);
    }

    @Override
    public final String toString() {
        return "DeviceInfo(isTablet=" + this.isTablet + ")";
    }
}
