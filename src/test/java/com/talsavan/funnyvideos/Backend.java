/*
 * Launches a Python backend script as a child process and points the app's HTTP traffic at it.
 * start keeps one process per data folder in a map and reads the listening port from the script's
 * first line of output. On every call it re-points ApiConfig.BASE_URL and the JVM proxy properties
 * at that port, so the latest start call decides which server tests reach. idleUntil then pumps
 * the Robolectric main looper while the replies arrive.
 */
package com.talsavan.funnyvideos;

import android.os.Looper;

import com.talsavan.funnyvideos.network.ApiConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stubs/ backend (python3 stubs/server/backend.py) on 127.0.0.1 once per JVM and data
 * folder, and points the app at it: ApiConfig.BASE_URL, and the JVM's HTTP proxy for the absolute
 * Dailymotion and YouTube URLs the code names.
 */
public final class Backend {
    private static final Map<String, Integer> ports = new HashMap<>();

    public static int start() throws IOException {
        return start("stubs/server/data");
    }

    /** The same, for a backend serving the given data folder (one server per folder). */
    public static synchronized int start(String data) throws IOException {
        Integer port = ports.get(data);
        if (port == null) {
            // The script must print "port " followed by the number as its first line; any other
            // first line makes parseInt throw.
            Process process = new ProcessBuilder("python3", "stubs/server/backend.py", "0", data).start();
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            port = Integer.parseInt(line.substring("port ".length()));
            ports.put(data, port);
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        }
        ApiConfig.BASE_URL = "http://127.0.0.1:" + port + "/";
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    /** Runs the main looper until the condition holds (replies arrive on the main looper). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls for at most 500 rounds of 10 ms, about five seconds, then idles once more and
        // returns without failing even if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
