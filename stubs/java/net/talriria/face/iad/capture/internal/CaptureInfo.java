// Stand-in for the face SDK's protobuf-lite capture message (only the members CaptureInfoBuilder names).
package net.talriria.face.iad.capture.internal;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.ArrayList;

public final class CaptureInfo extends GeneratedMessageLite {
    static final CaptureInfo DEFAULT_INSTANCE = new CaptureInfo();
    final ArrayList<Object> frames = new ArrayList<>();
    String applicationVersion_ = "";
    FrontCheckInfo frontCheck_;
    MetaInfo metaInfo_;
    ByteString controlPhoto_ = ByteString.EMPTY;
    ByteString photo_ = ByteString.EMPTY;
    PhotoFormat photoFormat_;
    int platform_;
    int qualityPhoto_;
    long timestampSec_;

    void addAllFrames(ArrayList values) {
        frames.addAll(values);
    }

    void addFrames(ArrayList values) {
        frames.addAll(values);
    }

    /**
     * Each protobuf-lite operation dispatched here throws; generated lite messages build, parse
     * and serialize through this method.
     */
    @Override
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        throw new UnsupportedOperationException(method.name());
    }
}
