package app.pool;

/**
 * Pooled-state flag that a {@link FactoryPools.Poolable} object hands to its pool.
 */
public abstract class PoolState {

    /**
     * Plain flag: set while the object sits in the pool, cleared when it is handed out.
     */
    public static class DefaultPoolState extends PoolState {

        public volatile boolean isPooled;
    }
}
