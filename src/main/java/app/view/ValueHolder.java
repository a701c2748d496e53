/*
 * The kind is fixed at construction, while owner and value stay mutable; value starts as null.
 */
package app.view;

// Kind-tagged holder: the owner that created it and a value it keeps.
public class ValueHolder {
    public final int kind;
    public Object owner;
    public Object value;

    public ValueHolder(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
