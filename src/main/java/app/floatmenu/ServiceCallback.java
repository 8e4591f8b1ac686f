package app.floatmenu;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.zenbetix.floatmenu.service.FloatingMenuService;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import android.util.Pair;

public final class ServiceCallback implements Function1, Function2 {
    public final int kind;
    public final FloatingMenuService service;

    public ServiceCallback(FloatingMenuService s, int kind0) {
        this.kind = kind0;
        this.service = s;
    }

    @Override
    public Object invoke(Object arg0) {
        switch (kind) {
            case 0: return FloatingMenuService.ensurePreviewWindow3(service, (float) arg0);
            case 2: return FloatingMenuService.captureRegion2(service, (Bitmap) arg0);
            case 3: return FloatingMenuService.toLaunchableApp(service, (ResolveInfo) arg0);
            default: return FloatingMenuService.isLaunchableApp(service, (Pair) arg0);
        }
    }

    @Override
    public Object invoke(Object arg0, Object arg1) {
        return FloatingMenuService.ensurePreviewWindow2(service, (boolean) arg0, (Float) arg1);
    }
}
