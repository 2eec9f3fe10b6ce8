/*
 * Starts the server before the class's tests and sets StandInServer.PROPERTY to its URL.
 * Afterwards it stops the server and clears the property, so later classes see no stale URL.
 */
package com.ralrorex.net;

import org.junit.rules.ExternalResource;

import standin.server.StandInServer;

/** Runs the stand-in server for a test class and points the app's hosts at it. */
public class StandInServerRule extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = new StandInServer(0).start();
        System.setProperty(StandInServer.PROPERTY, server.url());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(StandInServer.PROPERTY);
    }
}
