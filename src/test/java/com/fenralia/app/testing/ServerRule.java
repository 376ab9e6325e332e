package com.fenralia.app.testing;

import com.fenralia.app.reslib.util.DataInvokeUtil;

import org.junit.rules.ExternalResource;

import standin.StandInServer;

/**
 * Starts the stand-in server on a free port for a test and points the app's server setting at it.
 */
public class ServerRule extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = new StandInServer(0).start();
        DataInvokeUtil.serverUrl = server.url();
    }

    @Override
    protected void after() {
        server.stop();
        DataInvokeUtil.serverUrl = null;
    }
}
