package belletia.indian.republic.day.photo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Starts the stand-in server for a test and lets the main looper run until work off it lands. */
public final class TestSupport {

    private TestSupport() {
    }

    public static StandInServer startServer() throws IOException {
        return startServer(new File("stubs"));
    }

    /** A server over the data and files of another stubs folder, with the app pointed at it. */
    public static StandInServer startServer(File stubs) throws IOException {
        StandInServer server = new StandInServer(stubs);
        server.pointAppHere();
        return server;
    }

    /** Idles the main looper, with real time passing for the threads that post to it, until done. */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
