// Stand-ins for the face SDK's capture-payload value types (only the members its builders name).
package net.talriria.face.iad.capture.internal;

final class FrontCheckInfo {
}

final class MetaInfo {
}

final class PhotoFormat {
}

enum PlatformType {
    ANDROID;

    int getNumber() {
        return ordinal();
    }
}

enum QualityType {
    PHOTO;

    int getNumber() {
        return ordinal();
    }
}
