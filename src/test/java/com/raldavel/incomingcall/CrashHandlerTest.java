/*
 * Checks that, after the application's onCreate, an exception thrown on a worker thread is logged
 * under LogUtil's tag and still reaches the handler that was the default before. A recording
 * handler is installed first, so that is the one CrashHandler captures. The finally block restores
 * the real default so that other tests are unaffected.
 */
package com.raldavel.incomingcall;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.raldavel.incomingcall.util.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void anUncaughtExceptionIsLoggedAndHandedOnToTheHandlerItReplaced() throws InterruptedException {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        try {
            RuntimeEnvironment.getApplication().onCreate();
            IllegalStateException crash = new IllegalStateException("crash in a worker");
            Thread worker = new Thread(() -> {
                throw crash;
            });
            worker.start();
            // join waits until the worker has died, and its handler has run, before the asserts.
            worker.join();

            assertSame(crash, handedOn.get(0));
            assertTrue(ShadowLog.getLogsForTag(LogUtil.LOGTAG).stream()
                    .anyMatch(log -> log.msg.contains("IllegalStateException: crash in a worker")));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
