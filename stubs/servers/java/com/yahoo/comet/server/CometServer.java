package com.yahoo.comet.server;

import org.cometd.bayeux.Promise;
import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.bayeux.server.ServerChannel;
import org.cometd.server.http.jakarta.CometDServlet;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

import java.net.InetAddress;
import java.util.Map;

/**
 * Local stand-in for the comet server that AuthenticatedCometService talks to (system property
 * "comet.url"): CometD's Java server (long-polling over HTTP) on an embedded Jetty, bound to the
 * loopback address. It does the Bayeux protocol itself (handshake, connect, subscribe, delivery),
 * carries the nagging service that registers cookie accounts for notifications, and publishes on
 * any channel.
 * <p>
 * Run: {@code CometServer.start(0)} takes a free port; {@link #getUrl()} is the value for
 * "comet.url". From a shell: {@code java ... com.yahoo.comet.server.CometServer [port]}.
 */
public class CometServer {

    /** How long the server holds a /meta/connect, in ms: the client's default "timeout" advice. */
    private static final String POLL_TIMEOUT = "5000";

    private final Server server;
    private final ServerConnector connector;
    private final BayeuxServer bayeux;
    private final NaggingService nagging;

    private CometServer(int port) throws Exception {
        server = new Server();
        connector = new ServerConnector(server);
        connector.setHost(InetAddress.getLoopbackAddress().getHostAddress());
        connector.setPort(port);
        server.addConnector(connector);

        ServletContextHandler context = new ServletContextHandler("/");
        ServletHolder cometd = new ServletHolder(CometDServlet.class);
        cometd.setInitParameter("transports", "org.cometd.server.http.JSONHttpTransport");
        cometd.setInitParameter("allowedTransports", "long-polling");
        cometd.setInitParameter("timeout", POLL_TIMEOUT);
        // the client keeps its session by clientId alone (it sends no BAYEUX_BROWSER cookie)
        cometd.setInitParameter("trustClientSession", "true");
        cometd.setInitOrder(1);
        context.addServlet(cometd, "/comet/*");
        server.setHandler(context);
        server.start();

        bayeux = (BayeuxServer) context.getServletContext().getAttribute(BayeuxServer.ATTRIBUTE);
        nagging = new NaggingService(bayeux);
    }

    public static CometServer start(int port) throws Exception {
        return new CometServer(port);
    }

    public String getUrl() {
        return "http://" + connector.getHost() + ":" + connector.getLocalPort() + "/comet";
    }

    public int getPort() {
        return connector.getLocalPort();
    }

    public BayeuxServer getBayeux() {
        return bayeux;
    }

    public NaggingService getNagging() {
        return nagging;
    }

    /** Publishes data on a channel to every session subscribed to it. */
    public void publish(String channel, Map<String, Object> data) {
        ServerChannel serverChannel = bayeux.createChannelIfAbsent(channel).getReference();
        serverChannel.publish(null, data, Promise.noop());
    }

    public void stop() throws Exception {
        server.stop();
    }

    public static void main(String[] args) throws Exception {
        CometServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getUrl());
        server.server.join();
    }
}
