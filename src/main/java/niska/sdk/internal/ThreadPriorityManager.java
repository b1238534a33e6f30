/*
 * Raises the calling thread's priority and later restores it, keeping each thread's earlier
 * priority in a shared concurrent map keyed by thread id.
 */
package niska.sdk.internal;

import android.os.Process;

import java.util.concurrent.ConcurrentHashMap;

public final class ThreadPriorityManager {

    public static final ThreadPriorityManager instance = new ThreadPriorityManager();

    private static ConcurrentHashMap threadPriorities = new ConcurrentHashMap();

    private ThreadPriorityManager() {
    }

    public final void boostThreadPriority() {
        // When JNIProccessor.getIsRejectMode returns true, nothing is saved or changed.
        if (!JNIProccessor.getIsRejectMode()) {
            int myTid = Process.myTid();
            int threadPriority = Process.getThreadPriority(myTid);
            threadPriorities.put(myTid, threadPriority);
            // Android priorities are nice values, so -1 is slightly above the default of 0; it
            // applies to the calling thread.
            Process.setThreadPriority(-1);
        }
    }

    public final void restoreThreadPriority() {
        ConcurrentHashMap concurrentHashMap = threadPriorities;
        Integer valueOf = Integer.valueOf(Process.myTid());
        Integer num = (Integer) concurrentHashMap.get(valueOf);
        // A thread that never boosted has no entry and keeps its current priority.
        if (num != null) {
            Process.setThreadPriority(num.intValue());
        }
    }
}
