package com.galrerix.uvgo;

import com.galrerix.uvgo.stub.StubServer;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric's runner, with the stub API server started once on a free port of this machine
 * (unless uvgo.api already names a running one) and the app's settings pointed at it before any
 * application is created.
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        if (System.getProperty("uvgo.api") == null) {
            StubServer server = StubServer.start(0, "stubs/server/seed.json");
            System.setProperty("uvgo.api", "http://127.0.0.1:" + server.port() + "/");
        }
        if (System.getProperty("uvgo.appinfo") == null) {
            System.setProperty("uvgo.appinfo", System.getProperty("uvgo.api") + "appinfo/");
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
