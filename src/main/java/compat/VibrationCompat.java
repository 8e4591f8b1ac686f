package compat;

import android.os.VibrationEffect;

// 18 ms 的点按振动效果（API 26+）。
public final class VibrationCompat {
    /**
     * Requires API 26, where VibrationEffect was added. Amplitude is left to the device default.
     */
    public static VibrationEffect createEffect() {
        return VibrationEffect.createOneShot(18L, VibrationEffect.DEFAULT_AMPLITUDE);
    }
}
