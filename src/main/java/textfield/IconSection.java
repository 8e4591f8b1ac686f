package textfield;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

// 输入框的一个首/尾图标及其所在的 TextInputLayout。
public final class IconSection {
    /**
     * Both fields stay null until the caller assigns them.
     */
    public CheckableImageButton iconView;
    public TextInputLayout hostLayout;
}
