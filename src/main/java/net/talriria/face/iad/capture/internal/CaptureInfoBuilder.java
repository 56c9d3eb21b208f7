/*
 * Builds the CaptureInfo protobuf-lite message. Each setter first calls copyOnWrite and then
 * writes straight into the message's backing field. Object-valued setters reject null by calling
 * getClass on the argument, and the enum setters store the enum's number rather than the enum
 * itself. The builder starts from CaptureInfo.DEFAULT_INSTANCE, and any field that is never set
 * keeps that instance's value.
 */
package net.talriria.face.iad.capture.internal;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.ArrayList;

public final class CaptureInfoBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public final void addAllFrames(ArrayList values) {
        // copyOnWrite gives the builder its own copy of the message if the current instance may
        // already be shared with a built message, so results built earlier are not changed by this
        // edit.
        copyOnWrite();
        ((CaptureInfo) this.instance).addAllFrames(values);
    }

    public final void addFrames(ArrayList values) {
        copyOnWrite();
        ((CaptureInfo) this.instance).addFrames(values);
    }

    public final void setApplicationVersion(String value) {
        copyOnWrite();
        CaptureInfo captureInfo = (CaptureInfo) this.instance;
        captureInfo.getClass();
        captureInfo.applicationVersion_ = value;
    }

    public final void setFrontCheck(FrontCheckInfo frontCheckInfo) {
        copyOnWrite();
        CaptureInfo captureInfo = (CaptureInfo) this.instance;
        captureInfo.getClass();
        // Calling getClass on a null frontCheckInfo throws NullPointerException, so a null value
        // fails here before the field is written.
        frontCheckInfo.getClass();
        captureInfo.frontCheck_ = frontCheckInfo;
    }

    public final void setMetaInfo(MetaInfo metaInfo) {
        copyOnWrite();
        CaptureInfo captureInfo = (CaptureInfo) this.instance;
        captureInfo.getClass();
        metaInfo.getClass();
        captureInfo.metaInfo_ = metaInfo;
    }

    public final void setControlPhoto(ByteString controlPhoto) {
        copyOnWrite();
        CaptureInfo captureInfo = (CaptureInfo) this.instance;
        captureInfo.getClass();
        controlPhoto.getClass();
        captureInfo.controlPhoto_ = controlPhoto;
    }

    public final void setPhoto(ByteString value) {
        copyOnWrite();
        CaptureInfo captureInfo = (CaptureInfo) this.instance;
        captureInfo.getClass();
        value.getClass();
        captureInfo.photo_ = value;
    }

    public final void setPhotoFormat(PhotoFormat imageFormat) {
        copyOnWrite();
        CaptureInfo captureInfo = (CaptureInfo) this.instance;
        captureInfo.getClass();
        imageFormat.getClass();
        captureInfo.photoFormat_ = imageFormat;
    }

    public final void setPlatformAndroid() {
        PlatformType value = PlatformType.ANDROID;
        copyOnWrite();
        CaptureInfo captureInfo = (CaptureInfo) this.instance;
        captureInfo.getClass();
        // The field is an int, so only the enum's number is stored.
        captureInfo.platform_ = value.getNumber();
    }

    public final void setQualityPhoto() {
        QualityType value = QualityType.PHOTO;
        copyOnWrite();
        CaptureInfo captureInfo = (CaptureInfo) this.instance;
        captureInfo.getClass();
        captureInfo.qualityPhoto_ = value.getNumber();
    }

    public final void setTimestampSec(long value) {
        copyOnWrite();
        ((CaptureInfo) this.instance).timestampSec_ = value;
    }

    public CaptureInfoBuilder() {
        super(CaptureInfo.DEFAULT_INSTANCE);
    }
}
