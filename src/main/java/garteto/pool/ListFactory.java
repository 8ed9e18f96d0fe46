/*
 * Creates a new empty ArrayList whenever a list pool has no list to hand out.
 */
package garteto.pool;

import java.util.ArrayList;
import java.util.List;

class ListFactory implements FactoryPools.Factory<List<Object>> {
    @Override
    public List<Object> create() {
        return new ArrayList<Object>();
    }
}
