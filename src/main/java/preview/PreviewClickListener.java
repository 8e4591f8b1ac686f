package preview;

import android.view.View;
import android.widget.Toast;

import com.zenbetix.floatmenu.MainActivity;
import com.zenbetix.floatmenu.R;
import com.zenbetix.floatmenu.service.FloatingMenuService;

// 设置页实时预览卡片的点击（kind 3）：服务在运行时演示消息预览，否则提示先启动服务。
public final class PreviewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public PreviewClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Read once, so the null check and the call use the same instance.
        FloatingMenuService service = FloatingMenuService.instance;
        if (service != null) {
            service.previewDemo();
        } else {
            // target must be a MainActivity here, or the cast throws when the service is not
            // running.
            Toast.makeText((MainActivity) target, R.string.toast_need_service, Toast.LENGTH_SHORT).show();
        }
    }
}
