package app.ui.composables;

import android.app.Activity;

import androidx.compose.runtime.Composer;

import com.microblink.platform.MicroblinkPlatformUiSettings;
import com.microblink.platform.manager.Step;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Forwards the nine values it holds, then the composer and the int argument, into
 * updateCameraPermissionScreen.
 */
public final class a$$ExternalSyntheticLambda11 implements Function2 {
    public final Step f$0;
    public final Function0 f$1;
    public final Activity f$2;
    public final Function1 f$3;
    public final Function1 f$4;
    public final Function1 f$5;
    public final Function3 f$6;
    public final MicroblinkPlatformUiSettings f$7;
    /**
     * f$8 is passed through as it stands, ahead of the composer.
     */
    public final int f$8;

    public a$$ExternalSyntheticLambda11(Step step, Function0 function0, Activity activity, Function1 function1, Function1 function12, Function1 function13, Function3 function3, MicroblinkPlatformUiSettings microblinkPlatformUiSettings, int i) {
        this.f$0 = step;
        this.f$1 = function0;
        this.f$2 = activity;
        this.f$3 = function1;
        this.f$4 = function12;
        this.f$5 = function13;
        this.f$6 = function3;
        this.f$7 = microblinkPlatformUiSettings;
        this.f$8 = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // obj2 must be a non-null Integer; null fails the unboxing.
        return CameraPermissionScreen.updateCameraPermissionScreen(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, (Composer) obj, ((Integer) obj2).intValue());
    }
}
