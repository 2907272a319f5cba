package com.talsavan.funnyvideos;

import android.os.Looper;

import com.talsavan.funnyvideos.network.ApiConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stubs/ backend (python3 stubs/server/backend.py) on 127.0.0.1 once per JVM and points
 * the app at it: ApiConfig.BASE_URL, and the JVM's HTTP proxy for the absolute Dailymotion and
 * YouTube URLs the code names.
 */
public final class Backend {
    private static int port;

    public static synchronized int start() throws IOException {
        if (port == 0) {
            Process process = new ProcessBuilder("python3", "stubs/server/backend.py", "0").start();
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            port = Integer.parseInt(line.substring("port ".length()));
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        }
        ApiConfig.BASE_URL = "http://127.0.0.1:" + port + "/";
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    /** Runs the main looper until the condition holds (replies arrive on the main looper). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
