package com.ZalvoTix.CricketLiveLine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;
import com.taldalio.CricketLiveLine.ApiUrls;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** The host's part of a run: the stub server on a free port of this machine, and waiting on the main looper. */
public final class TestHost {
    private static Process server;
    private static String base;
    public static File data;

    /** Starts stubs/server.py once per JVM, serving dataDir, or a scratch copy of stubs/data when null, and points the realtime database at it. */
    public static synchronized String start(File dataDir) throws Exception {
        if (base != null) return base;
        data = dataDir;
        if (data == null) {
            Path copy = Files.createTempDirectory("cll-data");
            try (Stream<Path> files = Files.walk(Path.of("stubs/data"))) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    Path to = copy.resolve(Path.of("stubs/data").relativize(p).toString());
                    if (Files.isDirectory(p)) Files.createDirectories(to);
                    else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            data = copy.toFile();
        }
        server = new ProcessBuilder("python3", "stubs/server.py", "--port", "0", "--data", data.getPath())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        int port = Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
        base = "http://localhost:" + port;
        FirebaseDatabase.getInstance().useEmulator("localhost", port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        return base;
    }

    /** Runs the main looper, its clock moving with the time waited as a device's does, until the condition holds, as the app's answers arrive from background threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets real time pass for a few polls of the live database, running what they post. */
    public static void polls() throws InterruptedException {
        for (int i = 0; i < 16; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Points a run at the stub server's news feed instead of the public site the home screen names. */
    public static void pointFeed(Activity home) throws Exception {
        Field feed = home.getClass().getDeclaredField("articleFeedUrl");
        feed.setAccessible(true);
        feed.set(home, ApiUrls.baseUrl + "/feed");
    }
}
