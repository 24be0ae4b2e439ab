/*
 * Pool factory whose every create call returns a new, empty ArrayList.
 */
package app.pool;

import java.util.ArrayList;

/**
 *
 * 用于创建新的集合（列表）
 *
 */
public class ListFactory implements FactoryPools.Factory {

    @Override
    public Object create() {
        //直接使用ArrayList作为内存池中的列表实现
        return new ArrayList<Object>();
    }
}
