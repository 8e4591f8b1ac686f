/*
 * Holds an immutable menu action as a type plus a string parameter, compared and hashed by both
 * fields. A second constructor takes an int flag and fills the parameter with an empty string.
 */
package app.galvotix;

import kotlin.jvm.internal.Intrinsics;

/** A menu action: its type and a string parameter. */
public final class Action {
    /**
     * Built through the int constructor: 3 has bit 0 set, so the null type is replaced by
     * ActionType.NONE and param becomes "".
     */
    public static final Action DEFAULT = new Action(null, 3);
    public final ActionType type;
    public final String param;
    
    public Action(ActionType type, String param) {
        // A null type or param throws here, so both fields are never null afterwards.
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(param, "param");
        this.type = type;
        this.param = param;
    }
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Action)) {
            return false;
        }
        Action other = (Action) obj;
        if (this.type != other.type) {
            return false;
        }
        if (!Intrinsics.areEqual(this.param, other.param)) {
            return false;
        }
        return true;
    }
    @Override
    public final int hashCode() {
        // Combines the type hash times 31 with the param hash, matching the two fields equals
        // compares.
        int hashCode = this.type.hashCode() * 31;
        return this.param.hashCode() + hashCode;
    }
    
    /**
     * Only bit 0 of i matters: when set, ActionType.NONE replaces the given type, so null is
     * allowed then.
     */
    public Action(ActionType type, int i) {
        this((i & 1) != 0 ? ActionType.NONE : type, "");
    }
    @Override
    public final String toString() {
        return "Action(type=" + this.type + ", param=" + this.param + ")";
    }
    
}
