package device.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.microblink.platform.ui.theme.MbpThemeKt;
import com.microblink.platform.ui.theme.MicroblinkPlatformTypography;

public final class ThemeKt {
    /**
     * Reads LocalTypography from the current composition, so it works only while composing with a
     * live Composer.
     */
    public static MicroblinkPlatformTypography getFonts(Composer composer) {
        if (ComposerKt.isTraceInProgress()) {
            // The trace start and end calls must stay paired around the read.
            ComposerKt.traceEventStart(-503797273, 6, -1, "com.microblink.platform.ui.theme.MbpTheme.<get-fonts> (Theme.kt:86)");
        }
        MicroblinkPlatformTypography consume = composer.consume(MbpThemeKt.LocalTypography);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return consume;
    }
}
