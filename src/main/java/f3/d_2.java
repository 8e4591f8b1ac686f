package f3;

import kotlin.jvm.internal.Intrinsics;

// Kotlin 空值检查（MainActivity 保留的 R8 名），转交 Intrinsics。
public final class d_2 {
    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void g(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
