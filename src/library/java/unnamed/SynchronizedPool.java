/*
 * Object pool that runs acquire and release under one private lock, so threads sharing the pool
 * cannot interleave these calls.
 */
package unnamed;

import androidx.core.util.Pools$SimplePool;

public final class SynchronizedPool extends Pools$SimplePool {
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public Object acquire() {
        Object objAcquire;
        synchronized (this.lock) {
            objAcquire = super.acquire();
        }
        return objAcquire;
    }

    @Override
    public boolean release(Object element) {
        boolean zRelease;
        // A null element is rejected with NullPointerException before the lock is taken.
        element.getClass();
        synchronized (this.lock) {
            zRelease = super.release(element);
        }
        return zRelease;
    }
}
