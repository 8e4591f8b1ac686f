package app.floatmenu;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.zenbetix.floatmenu.service.FloatingMenuService;

import app.function.ActionCallback;
import app.function.BiActionCallback;
import app.tuple.PanelOffset;

public final class ServiceCallback implements ActionCallback, BiActionCallback {
    public final int kind;
    public final FloatingMenuService service;

    public ServiceCallback(FloatingMenuService s, int kind0) {
        this.kind = kind0;
        this.service = s;
    }

    @Override
    public Object convert(Object arg0) {
        switch (kind) {
            case 0: return FloatingMenuService.ensurePreviewWindow3(service, (float) arg0);
            case 2: return FloatingMenuService.captureRegion2(service, (Bitmap) arg0);
            case 3: return FloatingMenuService.toLaunchableApp(service, (ResolveInfo) arg0);
            default: return FloatingMenuService.isLaunchableApp(service, (PanelOffset) arg0);
        }
    }

    @Override
    public Object combine(Object arg0, Number arg1) {
        return FloatingMenuService.ensurePreviewWindow2(service, (boolean) arg0, (Float) arg1);
    }
}
