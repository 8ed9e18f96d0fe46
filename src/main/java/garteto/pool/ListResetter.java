/*
 * Empties each list as it is released, so a list acquired again from the pool starts empty.
 */
package garteto.pool;

import java.util.List;

class ListResetter implements FactoryPools.Resetter<List<Object>> {
    @Override
    public void reset(List<Object> object) {
        object.clear();
    }
}
