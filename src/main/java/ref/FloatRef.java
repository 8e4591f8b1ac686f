package ref;

// 滑动监听与帧 Runnable 共享的可变 float。
public final class FloatRef {
    /**
     * This is a heap holder, so a lambda can write it where a captured local must stay final. It
     * has no synchronization.
     */
    public float value;
}
