// Stand-in for android.arch.core.executor.ArchTaskExecutor (artifact android.arch.core:runtime, not served by
// any registry here). Room 1.1.1 runtime calls only getInstance(), isMainThread() and executeOnDiskIO(Runnable)
// (checked with javap on room runtime-1.1.1 classes). A small real one: the main thread is the main Looper's
// thread; disk IO runs on one daemon background thread.
package android.arch.core.executor;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ArchTaskExecutor {

    private static final ArchTaskExecutor INSTANCE = new ArchTaskExecutor();

    /**
     * Disk tasks run one at a time on this single thread; the library's default executor uses a
     * pool of two.
     */
    private final ExecutorService diskIO = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "arch_disk_io");
        thread.setDaemon(true);
        return thread;
    });

    private ArchTaskExecutor() {
    }

    public static ArchTaskExecutor getInstance() {
        return INSTANCE;
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public void executeOnDiskIO(Runnable runnable) {
        diskIO.execute(runnable);
    }
}
