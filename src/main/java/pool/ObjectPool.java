/*
 * Stores only the capacity passed to the constructor, fixed thereafter.
 */
package pool;

/**
 * A pool of reusable objects with a fixed capacity.
 */
public final class ObjectPool {
    public final int capacity;

    public ObjectPool(int capacity) {
        this.capacity = capacity;
    }
}
