/*
 * Checks that CustomExceptionHandler sends a crash report to the server and then passes the crash
 * on to the default handler the test installs, and that it still passes the crash on when the
 * server fails.
 */
package com.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvavex.photosuit.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class CustomExceptionHandlerTest extends AppTestCase {

    @Test
    public void crashIsReportedThenHandedOnEvenWhenTheServerFails() {
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // This lambda records each throwable the handler passes on, so the test can count them.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            CustomExceptionHandler handler = new CustomExceptionHandler(RuntimeEnvironment.getApplication());
            Throwable crash = new IllegalStateException("crash_marker");
            handler.uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), handedOn);
            String report = server.crashReports().get(0);
            // The report arrives form-encoded, so ": " appears as "%3A+". The test looks for the
            // exception line and for this test class from the stack trace.
            assertTrue(report, report.contains("IllegalStateException%3A+crash_marker") && report.contains("CustomExceptionHandlerTest"));

            server.setFailing(true);
            handler.uncaughtException(Thread.currentThread(), crash);
            // The second crash is still passed on while the server fails, which brings the count
            // to two.
            assertEquals(2, handedOn.size());
        } finally {
            // The server is shared by every test of the class, so its failure flag is reset before
            // the saved handler goes back.
            server.setFailing(false);
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
