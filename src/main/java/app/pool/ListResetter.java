/*
 * Clears a list before it goes back to the pool; the object passed in must be a List.
 */
package app.pool;

import java.util.List;

public class ListResetter implements FactoryPools.Resetter {

    @Override
    public void reset(Object list) {
        //将重用列表的元素清空即可
        ((List<?>)list).clear();
    }
}
