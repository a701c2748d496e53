/*
 * Carries only a fixed kind code and an owner. It has no behaviour of its own, so code that
 * receives it reads both fields to decide what to do.
 */
package app.view;

// Listener of a ClearableEditText's icons; owner is the fragment that handles them (kind 24: WordEditFragment).
public final class ClearListener {
    public final int kind;
    public final Object owner;

    public ClearListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
