/*
 * Wraps a fixed ThreadPoolExecutor so a caller can submit a batch of tasks, wait for them with a
 * preset timeout, and then ask whether every tracked task returned true. Every ExecutorService
 * method forwards to mExecutor. submit(Callable) and both invokeAll methods also record their
 * futures in mFuturesList, which allTasksSucceeded later reads. The intended order is submit,
 * shutdown, awaitTermination, then allTasksSucceeded, because the check reports false until the
 * pool has terminated. invokeAny is not supported and throws.
 */
package com.yahoo.mobile.client.share.util;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class WaitForCompletionExecutorService implements ExecutorService {
    private static final String TAG = "WaitForCompletionExecutorService";

    private static final int CORE_POOL_SIZE = 4;
    private static final int MAXIMUM_POOL_SIZE = 4;
    private static final int KEEP_ALIVE_MS = 1000;
    private static final int TASK_TIMEOUT_MS = 10000;
    /**
     * With four core and four maximum threads, four tasks run and up to 128 wait in the queue, so
     * the 133rd outstanding task is rejected by the executor's default handler with
     * RejectedExecutionException.
     */
    private static final int QUEUE_SIZE = 128;

    private static final String THREADPOOL_PREFIX = "WaitForCompletionExecutorService-ThreadPool";

    private ThreadPoolExecutor mExecutor;
    /**
     * Created at field initialization, before either constructor body runs, so both constructors
     * can hand it to the executor.
     */
    private BlockingQueue<Runnable> mRunnableQueue = new LinkedBlockingQueue<Runnable>(QUEUE_SIZE);
    /**
     * Only futures from submit(Callable) and invokeAll land here. submit(Runnable),
     * submit(Runnable, T) and execute are not tracked, so allTasksSucceeded ignores those tasks.
     * Entries are never removed.
     */
    private List<Future<?>> mFuturesList = new ArrayList<Future<?>>();
    /**
     * Default wait, in milliseconds, used by the no-argument awaitTermination.
     */
    private long mTaskTimeoutMs = TASK_TIMEOUT_MS;

    /** Users can give some default Callable<Boolean> in order to use allTasksSucceeded */
    public static class BooleanCallable implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            // Always yields false, so a task that does not override call counts as failed in
            // allTasksSucceeded.
            return false;
        }
    }

    public WaitForCompletionExecutorService() {
        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_MS,
                TimeUnit.MILLISECONDS, mRunnableQueue, new NamedThreadFactory(THREADPOOL_PREFIX));
    }

    /**
     * allows the creator of this class to customize ThreadPoolExecutor
     * 
     * @param corePoolSize
     *            number of threads to create
     * @param maximumPoolSize
     *            max number of threads to use
     * @param keepAliveMS
     *            alive time for each thread after a task has finished execution
     * @param taskTimeoutMS
     *            time allowed for all tasks to finish (via awaitTermination
     * @param threadPoolName
     *            name of thread pool
     */
    public WaitForCompletionExecutorService(int corePoolSize,
                                            int maximumPoolSize,
                                            long keepAliveMS,
                                            long taskTimeoutMS,
                                            String threadPoolName) {
        mTaskTimeoutMs = taskTimeoutMS;
        // Because the queue is bounded, a thread beyond corePoolSize starts only once the queue is
        // full, and keepAliveMS governs how long such extra threads stay idle before ending.
        mExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveMS,
                TimeUnit.MILLISECONDS, mRunnableQueue, new NamedThreadFactory(threadPoolName));
    }

    /**
     * @return true if all tasks succeeded (as defined by the Callable object)
     */
    public boolean allTasksSucceeded() {
        // Returns false while the pool is still running. Once it has terminated, each get()
        // returns without blocking, and an empty future list gives true.
        boolean success = false;
        if (this.isTerminated()) {
            success = true;

            for (Future<?> future : mFuturesList) {
                try {
                    Object result = future.get();
                    // A null or non-Boolean result counts as failure; for example, a
                    // Callable<String> returning "ok" makes the whole check false.
                    boolean callResult = (result instanceof Boolean) ? ((Boolean) result) : false;
                    if (callResult == false) {
                        success = false;
                        break;
                    }

                } catch (InterruptedException e) {
                    // Any exception from get stops the scan and makes the result false, just as
                    // the first false result does.
                    Log.e(TAG, "allTasksSucceeded: ", e);
                    success = false;
                    break;

                } catch (ExecutionException e) {
                    Log.e(TAG, "allTasksSucceeded: ", e);
                    success = false;
                    break;

                } catch (CancellationException e) {
                    Log.e(TAG, "allTasksSucceeded: ", e);
                    success = false;
                    break;
                }
            }
        }

        return success;
    }

    @Override
    public void shutdown() {
        mExecutor.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return mExecutor.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return mExecutor.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return mExecutor.isTerminated();
    }

    public boolean awaitTermination() throws InterruptedException {
        // Waits at most mTaskTimeoutMs (10000 ms unless the constructor set another value) and
        // returns false if tasks are still running then. It does not call shutdown itself, so
        // shutdown must come first or the pool cannot terminate.
        return awaitTermination(mTaskTimeoutMs, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean awaitTermination(long timeout,
                                    TimeUnit unit) throws InterruptedException {
        return mExecutor.awaitTermination(timeout, unit);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        Future<T> future = mExecutor.submit(task);
        mFuturesList.add(future);
        return future;
    }

    @Override
    public <T> Future<T> submit(Runnable task,
                                T result) {
        return mExecutor.submit(task, result);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return mExecutor.submit(task);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        List<Future<T>> futures = mExecutor.invokeAll(tasks);
        mFuturesList.addAll(futures);
        return futures;
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks,
                                         long timeout,
                                         TimeUnit unit) throws InterruptedException {
        List<Future<T>> futures = mExecutor.invokeAll(tasks, timeout, unit);
        mFuturesList.addAll(futures);
        return futures;
    }

    @Deprecated
    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks,
                           long timeout,
                           TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void execute(Runnable command) {
        // Runs the command without a future, so its outcome never reaches allTasksSucceeded.
        mExecutor.execute(command);
    }
}
