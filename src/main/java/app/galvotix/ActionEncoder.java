/*
 * Serializes an Action as its type key, a pipe and its param; e.g. BACK with param x becomes
 * back|x.
 */
package app.galvotix;

import kotlin.jvm.functions.Function1;

// 菜单项编码（kind 9）："key|param"，与 BallFactory.parseAction 对应。
public final class ActionEncoder implements Function1 {
    public final int kind;

    public ActionEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object item) {
        Action action = (Action) item;
        return action.type.key + "|" + action.param;
    }
}
