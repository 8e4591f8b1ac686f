package app.floatmenu;

import com.zenbetix.floatmenu.service.FloatingMenuService;

import kotlin.jvm.functions.Function0;

public final class ServiceValueSupplier implements Function0 {
    public final int kind;
    public final FloatingMenuService service;

    public ServiceValueSupplier(FloatingMenuService s, int kind0) {
        this.kind = kind0;
        this.service = s;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return FloatingMenuService.getSwipeSlop2(service);
            case 1: return FloatingMenuService.ensurePreviewWindowOf(service);
            case 2: return FloatingMenuService.previewWindowOf(service);
            case 3: return FloatingMenuService.showRegionCropResult(service);
            default: return FloatingMenuService.dismissPreviewBySwipeResult(service);
        }
    }
}
