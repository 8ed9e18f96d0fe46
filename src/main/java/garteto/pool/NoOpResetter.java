/*
 * Leaves released objects untouched; pools built by createPool share one instance of it.
 */
package garteto.pool;

class NoOpResetter implements FactoryPools.Resetter<Object> {
    @Override
    public void reset(Object instance) {
        // Do nothing.
    }
}
