/*
 * Gives every test in the JVM one BackendServer, started lazily on the first get over a fresh
 * temporary copy of stubs/server/data, so edits made by tests never reach the source files. A file
 * lock in the temp directory keeps runs on one machine from using the fixed ports at once.
 * waitUntil is the shared polling loop that keeps main looper messages running while a test waits.
 */
package com.talrivik.qusheng;

import static org.junit.Assert.fail;

import android.os.Looper;

import backend.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

/**
 * Test support: one backend stand-in for the whole run, over a copy of stubs/server/data that a
 * test may change, and a wait that keeps the main looper running.
 */
public final class Backend {

    private static BackendServer server;
    /**
     * Held in a static field for the rest of the JVM; another run's lock() blocks until this one
     * exits.
     */
    private static java.nio.channels.FileLock ports;

    public static synchronized BackendServer get() throws Exception {
        if (server == null) {
            // The ports are fixed, so test runs of one machine take turns on them.
            ports = new java.io.RandomAccessFile(new File(System.getProperty("java.io.tmpdir"), "qusheng-backend.lock"), "rw").getChannel().lock();
            Path data = Files.createTempDirectory("backend");
            Path from = new File("stubs/server/data").toPath();
            try (java.util.stream.Stream<Path> files = Files.walk(from)) {
                // walk gives each directory before its entries, and copying a directory only
                // creates it, so folders exist before their files are copied in. The root maps
                // onto the temp directory itself.
                for (Path p : (Iterable<Path>) files::iterator) {
                    Files.copy(p, data.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            BackendServer started = new BackendServer(data.toFile());
            started.start();
            // Assigned only after start returns, so later calls reuse a running server.
            server = started;
        }
        return server;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Checked right after each idle, so a condition that already holds returns without
            // sleeping.
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    private Backend() {
    }
}
