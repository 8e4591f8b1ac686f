package ref;

// 滑动监听与帧 Runnable 共享的可变 boolean。
public final class BooleanRef {
    /**
     * This is a heap holder, so a lambda can write it where a captured local must stay final. It
     * has no synchronization.
     */
    public boolean value;
}
