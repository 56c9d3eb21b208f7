package app.scan.viewmodel;

import com.microblink.platform.manager.VerificationStatus;

public final class VerificationStatusSwitchMap {
    /**
     * Maps each status ordinal to a case number 1 to 3; any status not listed keeps 0.
     */
    public static final int[] $SwitchMap$com$microblink$platform$manager$VerificationStatus;

    static {
        int[] mapping = new int[VerificationStatus.values().length];
        // A constant missing at run time raises NoSuchFieldError, which is swallowed so the class
        // still loads and that slot stays 0.
        try {
            mapping[VerificationStatus.Accept.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[VerificationStatus.Reject.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[VerificationStatus.Review.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$microblink$platform$manager$VerificationStatus = mapping;
    }
}
