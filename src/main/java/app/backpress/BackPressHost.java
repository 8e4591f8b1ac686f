package app.backpress;

// 持有返回分发器的对象的标记接口。
public interface BackPressHost {
}
