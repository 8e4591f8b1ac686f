package app.view;

// 两个空残留类的基类。
public class ViewSupport {
}
