package app.floatmenu;

import com.zenbetix.floatmenu.service.FloatingMenuService;

// 按 kind 分发到 FloatingMenuService 的对应静态方法。
public final class FloatingMenuAction implements Runnable {
    public final int kind;
    public final FloatingMenuService service;

    public FloatingMenuAction(FloatingMenuService s, int kind0) {
        this.kind = kind0;
        this.service = s;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: FloatingMenuService.onShowActionHint(service); break;
            case 1: FloatingMenuService.onShowQuickBack(service); break;
            case 2: FloatingMenuService.autoClosePanel(service); break;
            case 3: FloatingMenuService.quickBackFinishHide(service); break;
            case 4: FloatingMenuService.onPreviewDismiss(service); break;
            case 5: FloatingMenuService.onPreviewFinishExit(service); break;
            case 6: FloatingMenuService.runPreviewWatchdog2(service); break;
            case 7: FloatingMenuService.onPreviewBallRestore(service); break;
            case 8: FloatingMenuService.halfHide(service); break;
            case 9: FloatingMenuService.resyncUnread(service); break;
            case 10: FloatingMenuService.onCaptureWatchdog(service); break;
            case 11: FloatingMenuService.longPress(service); break;
            case 12: FloatingMenuService.handleTap2(service); break;
            case 13: FloatingMenuService.onRevealBall(service); break;
            case 14: FloatingMenuService.showActionHint2(service); break;
            case 15: FloatingMenuService.restoreBallAfterPreview2(service); break;
            default: FloatingMenuService.onEnterHalfHide(service); break;
        }
    }
}
