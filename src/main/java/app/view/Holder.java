/*
 * A ValueHolder of the given kind whose owner starts as null.
 */
package app.view;

public class Holder extends ValueHolder {
    public Holder(int kind) {
        super(kind, null);
    }
}
