/*
 * Subclasses override onEnabledChanged; the base version does nothing, so a plain handler ignores
 * updates.
 */
package backevent;

// 是否有已启用的返回回调的通知钩子。
public abstract class BackEventHandler {
    public void onEnabledChanged(boolean enabled) {
    }
}
