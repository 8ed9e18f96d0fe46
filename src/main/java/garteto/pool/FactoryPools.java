package garteto.pool;

import android.util.Log;

import java.util.List;

import androidx.core.util.Pools;

/**
 * Creates {@link Pools.Pool} instances that build new objects on demand, reset objects as they
 * are released, and log object creation when verbose logging is enabled.
 */
public final class FactoryPools {

  /** Interface for resetting and reusing an object. */
  public interface Resetter<T> {
    /** Resets the given object to it's initial state so that it can be reused. */
    void reset(T object);
  }

  /** Allows an {@link Object} to provide a {@link StateVerifier} to confirm correct usage. */
  public interface Poolable {
    StateVerifier getStateVerifier();
  }

  /** Interface for creating new instances of an object. */
  public interface Factory<T> {
    T create();
  }



  /**
   * One shared resetter serves every type; it never touches its argument.
   */
  private static final Resetter<Object> NO_OP_RESETTER = new NoOpResetter();

  /**
   * Default capacity used by createListPool().
   */
  private static final int MAX_POOL_SIZE = 20;
  private static final String TAG = "FactoryPools";

  private FactoryPools() {
    // Prevent instantiation.
  }

  /**
   * Returns a non-thread safe pool with a maximum given size that uses the given factory to create
   * new objects and resets objects with {@link FactoryPools.Poolable#getStateVerifier()} as they are
   * returned to the pool. Does not log by default.
   *
   * @param size The maximum size of the pool.
   * @param factory The factory to use to create new objects when the pool is empty.
   */
  public static <T extends Poolable> Pools.Pool<T> createPool(int size, Factory<T> factory) {
    return wrapPool(new Pools.SimplePool<T>(size), factory);
  }

  /**
   * Returns a thread safe pool with a maximum given size that uses the given factory to create new
   * objects and resets objects with {@link FactoryPools.Poolable#getStateVerifier()} as they are returned
   * to the pool. Does not log by default.
   *
   * @param size The maximum size of the pool.
   * @param factory The factory to use to create new objects when the pool is empty.
   */
  public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(
      int size, Factory<T> factory) {
    return wrapPool(new Pools.SynchronizedPool<T>(size), factory);
  }

  /**
   * Returns a thread safe list pool with a maximum given size that resets objects as they are
   * released to the pool.
   *
   * @param <T> The type of list to create.
   */
  public static <T> Pools.Pool<List<T>> createListPool() {
    return createListPool(MAX_POOL_SIZE);
  }

  /**
   * Returns a thread safe list pool with a maximum given size that resets objects as they are
   * released to the pool.
   *
   * @param <T> The type of list to create.
   */
  @SuppressWarnings("unchecked")
  public static <T> Pools.Pool<List<T>> createListPool(int size) {
    // The double cast through a wildcard lets the List<Object> factory and resetter serve any
    // element type. This holds because they only create and clear lists.
    Factory<List<T>> factory = (Factory<List<T>>) (Factory<?>) new ListFactory();
    Resetter<List<T>> resetter =
        (Resetter<List<T>>) (Resetter<?>) new ListResetter();
    return buildPool(new Pools.SynchronizedPool<List<T>>(size), factory, resetter);
  }

  /**
   * Poolable objects get a no-op resetter; their released state is tracked by the StateVerifier
   * toggles in ResettingPool.
   */
  private static <T extends Poolable> Pools.Pool<T> wrapPool(
      Pools.Pool<T> pool, Factory<T> factory) {
    return buildPool(pool, factory, FactoryPools.<T>noOpResetter());
  }

  private static <T> Pools.Pool<T> buildPool(
      Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new ResettingPool<>(pool, factory, resetter);
  }

  /**
   * The unchecked cast holds because the no-op resetter ignores the object it is given.
   */
  private static <T> Resetter<T> noOpResetter() {
    @SuppressWarnings("unchecked")
    Resetter<T> result = (Resetter<T>) NO_OP_RESETTER;
    return result;
  }

  /**
   * Wraps a pool so that acquire never hands back null and release resets the object first. Thread
   * safety comes only from the wrapped pool.
   */
  private static final class ResettingPool<T> implements Pools.Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Pools.Pool<T> pool;

    ResettingPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {
      T result = pool.acquire();
      // An empty pool falls back to the factory. Verbose logging reports each creation, which
      // shows how often the pool misses.
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
      // Marks a reused or new object as live, so throwIfReleased passes until the object is
      // released again.
      if (result instanceof Poolable) {
        ((Poolable) result).getStateVerifier().setReleased(false /*isReleased*/);
      }
      return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean release(T instance) {
      // Marked released before reset and before going back to the pool, so any later use through a
      // stale reference fails the state check.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getStateVerifier().setReleased(true /*isReleased*/);
      }
      // The object is reset even when the wrapped pool then declines to keep it.
      resetter.reset(instance);
      return pool.release(instance);
    }
  }

}
