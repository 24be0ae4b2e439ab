package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

/** Provides static methods for creating pools.
 *
 */
public final class FactoryPools {

    /**
     *
     * 资源回收器接口
     *
     * @param <T> The type of resource that can be recreated.
     */
    // Public API.
    @SuppressWarnings("WeakerAccess")
    public interface Resetter<T> {

        /**
         * 回收资源
         *
         * Resets the given resource in preparation for reuse.
         */
        void reset(@NonNull T resource);
    }


    /**
     *
     * 资源工厂接口，有资源的创建方法
     *
     * @param <T> The type of resource that can be returned by this factory.
     */
    // Public API.
    @SuppressWarnings("WeakerAccess")
    public interface Factory<T> {

        /**
         * 创建资源
         *
         * Returns a new instance of the resource.
         */
        @NonNull
        T create();
    }

    /**
     *
     * 默认的没有回收资源实现
     *
     */
    public static final Resetter<Object> noOpResetter = new Resetter<Object>() {
        // One stateless instance is shared by every pool made through create, whatever its element
        // type.
        @Override
        public void reset(@NonNull Object resource) {
            // Do nothing.
        }
    };

    /**
     *
     * 创建对应的类封装
     *
     * Creates a simple pool with the given factory, using a no-op resetter.
     *
     * @param factory The factory to use to create new instances.
     * @param <T>     The type of the resource to pool.
     */
    @SuppressWarnings({"WeakerAccess", "unchecked"})
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> create(int maxPoolSize,
                                                       @NonNull Factory<T> factory) {

        // The unchecked cast works because the no-op resetter never reads its argument.
        // maxPoolSize is passed to Pools.SimplePool as given.
        return new FactoryPool<>(new Pools.SimplePool<T>(maxPoolSize), factory, (Resetter<T>) (Resetter<?>) noOpResetter);
    }

    /**
     * Can be implemented by objects that may want to maintain and expose a pooled state flag.
     */
    @SuppressWarnings("WeakerAccess")
    public interface Poolable {

        /**
         * Returns a {@link PoolState} instance to keep track of whether this object is currently
         * pooled.
         */
        @NonNull
        PoolState getPoolState();
    }

    /**
     * 可选择的回收资源工厂对应的实现类
     *
     *
     * @param <T>
     */
    public static final class FactoryPool<T> implements Pools.Pool<T> {

        /**
         * 底层的对象池
         */
        @NonNull
        public final Pools.Pool<T> pool;

        /**
         * 提供创建资源工厂接口
         */
        @NonNull
        public final Factory<T> factory;

        /**
         * 提供回收资源的接口，用于在资源还到池中的时候重置操作
         */
        @NonNull
        public final Resetter<T> resetter;

        /**
         * 构造器
         */
        public FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
                           @NonNull Resetter<T> resetter) {
            // All three are kept as given. Release always runs in this order: mark as pooled,
            // reset, then hand to pool. So a resetter sees the instance already flagged as pooled.
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        /**
         *
         * 获取池中的对象
         *
         */
        @NonNull
        @Override
        public T acquire() {
            //先尝试从池中获取
            T result = pool.acquire();

            //池中获取失败，那么创建吧
            if (result == null) {
                // Reached only when the underlying pool gives back null. create is declared
                // non-null, and its result is used unchecked from here on.
                result = factory.create();
                // The class name is built into a message only when verbose logging is enabled for
                // this tag.
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }

            //如果类实现了Poolable接口，那么将对应的池中标记复位
            if (result instanceof Poolable) {
                //noinspection ConstantConditions
                ((PoolState.DefaultPoolState) ((Poolable) result).getPoolState()).isPooled = false;
            }

            // Poolable results leave with isPooled cleared. The cast above needs getPoolState to
            // return a PoolState.DefaultPoolState, or it throws ClassCastException.
            return result;
        }

        /**
         *
         *
         * 将池中的资源释放回对象池，进行下一步复用
         *
         */
        @SuppressWarnings("PMD.UseCollectionIsEmpty")
        @Override
        public boolean release(@NonNull T instance) {
            //如果类实现了Poolable接口，那么将对应的池中标记置为已回收
            if (instance instanceof Poolable) {
                //noinspection ConstantConditions
                ((PoolState.DefaultPoolState) ((Poolable) instance).getPoolState()).isPooled = true;
            }

            //调用类实现的资源重置方法
            resetter.reset(instance);

            //然后将实例归还池中咯
            return pool.release(instance);
        }
    }

    /**
     * 约定的默认标签
     *
     * Tag used in log messages.
     */
    private static final String TAG = "FactoryPools";
}
