/*
 * Four screen edges; isHorizontal is true only for LEFT and RIGHT.
 */
package app.galvotix;

public enum Side {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM;

    public final boolean isHorizontal() {
        return this == LEFT || this == RIGHT;
    }
}
