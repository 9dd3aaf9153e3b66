/*
 * The start: starts the store stand-in and launches the app under Robolectric, its host here,
 * as a phone's launcher does (see LaunchRun). Not part of the test run.
 */
package com.torvelor.start;

import com.torvelor.store.StoreServer;

import java.io.File;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class StartApp {

    public static void main(String[] args) throws Exception {
        // Started before the run, so the store is up when the splash downloads the config.
        StoreServer.start(new File("stubs/store/data"));
        Result result = JUnitCore.runClasses(LaunchRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("The start failed: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when LaunchRun passed and 1 on any failure, which has been
        // printed above.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
