package net.talriria.android.idlive.face.iad;

public final class R {

    public static final class attr {
        public static int implementationMode = 2130968738;
        public static int scaleType = 2130968885;

        private attr() {
        }
    }

    public static final class id {
        public static int compatible = 2131296350;
        public static int fillCenter = 2131296386;
        public static int fillEnd = 2131296387;
        public static int fillStart = 2131296388;
        public static int fitCenter = 2131296395;
        public static int fitEnd = 2131296396;
        public static int fitStart = 2131296397;
        public static int performance = 2131296467;

        private id() {
        }
    }

    public static final class layout {
        public static int default_camera_view = 2131492897;

        private layout() {
        }
    }

    public static final class styleable {
        public static int PreviewView_implementationMode = 0;
        public static int PreviewView_scaleType = 1;
        public static int[] PreviewView = {2130968738, 2130968885};

        private styleable() {
        }
    }

    private R() {
    }
}
