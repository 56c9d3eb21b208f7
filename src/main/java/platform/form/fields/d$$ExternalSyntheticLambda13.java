package platform.form.fields;

import android.content.Context;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.runtime.MutableState;

import form.UiFormField;

import kotlin.jvm.functions.Function1;

/**
 * Carries the state and the launcher of one image field into the camera-permission callback;
 * invoke hands them on unchanged.
 */
public final class d$$ExternalSyntheticLambda13 implements Function1 {
    public final MutableState f$0;
    public final UiFormField.FileFormField f$1;
    public final Context f$2;
    public final MutableState f$3;
    public final MutableState f$4;
    public final ManagedActivityResultLauncher f$5;

    public d$$ExternalSyntheticLambda13(MutableState mutableState, UiFormField.FileFormField fileFormField, Context context, MutableState mutableState2, MutableState mutableState3, ManagedActivityResultLauncher managedActivityResultLauncher) {
        this.f$0 = mutableState;
        this.f$1 = fileFormField;
        this.f$2 = context;
        this.f$3 = mutableState2;
        this.f$4 = mutableState3;
        this.f$5 = managedActivityResultLauncher;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument must be a non-null Boolean, the permission result; anything else fails the
        // cast or the unboxing before the handler runs.
        return ImageFileFormField.onCameraPermissionResult(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, ((Boolean) obj).booleanValue());
    }
}
