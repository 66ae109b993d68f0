/*
 * Four mutable edges; a new instance is zero on every side.
 */
package unnamed;

/**
 * Insets in pixels.
 */
public class Padding {

    public int left;
    public int top;
    public int right;
    public int bottom;
}
