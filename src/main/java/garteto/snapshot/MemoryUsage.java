/*
 * Holds one set of memory figures as plain longs, with getters and setters that do no checks;
 * units are whatever the caller supplies. getUsedTotal adds six of the seven fields.
 */
package garteto.snapshot;

public class MemoryUsage {

    long available;
    long cached;
    long shared;
    long total;
    long free;
    long swap;
    long buffers;


    /**
     * All seven parameters are longs, so callers must keep this order, with total fourth, or
     * values land in the wrong fields silently.
     */
    public MemoryUsage(long available, long cached, long shared, long total, long free, long swap, long buffers) {
        this.available = available;
        this.cached = cached;
        this.shared = shared;
        this.total = total;
        this.free = free;
        this.swap = swap;
        this.buffers = buffers;
    }

    public long getAvailable() {
        return available;
    }

    public void setAvailable(long available) {
        this.available = available;
    }

    public long getCached() {
        return cached;
    }

    public void setCached(long cached) {
        this.cached = cached;
    }

    public long getShared() {
        return shared;
    }

    public void setShared(long shared) {
        this.shared = shared;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getFree() {
        return free;
    }

    public void setFree(long free) {
        this.free = free;
    }

    public long getSwap() {
        return swap;
    }

    public void setSwap(long swap) {
        this.swap = swap;
    }

    public long getBuffers() {
        return buffers;
    }

    public void setBuffers(long buffers) {
        this.buffers = buffers;
    }

    // Sum of all parts except the total
    public long getUsedTotal() {
        // For example, available 100, cached 50, shared 10, free 200, swap 0 and buffers 20 give
        // 380.
        return  available + cached + shared + free + swap + buffers;
    }
}
