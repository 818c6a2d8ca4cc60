package com.solvefen.reader;

import server.ApiServer;

/**
 * Starts the replacement of the app's server (stubs/server) for a test; call it in @BeforeClass,
 * before the app's first network use, since the app reads the hosts once.
 */
public class TestServer {

    public static ApiServer start() {
        return ApiServer.shared();
    }
}
