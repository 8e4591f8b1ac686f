package containers;

// 可增长的对象数组：items 的前 size 个槽位在用。
public final class ObjectList {
    /**
     * items.length can exceed size, so only indexes below size hold live entries.
     */
    public int size;
    public Object[] items = new Object[0];
}
