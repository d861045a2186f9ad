/*
 * Runs an embedded Jetty server on port 8080 that hosts a Jersey servlet for the REST service and
 * any extra resource handlers. Callers reach the one instance through getInstance, register
 * resources with addResourceHandler, then call startWebService. That method appends the servlet
 * context after those handlers and starts the server on a separate thread; stopWebService stops
 * the same server.
 */
package com.melvanor.solvato.remoteapirest.control;

import java.io.IOException;
import java.util.logging.Logger;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;
import org.glassfish.jersey.servlet.ServletContainer;

public class UMRemoteControlServerREST {

    private Server server = null;
    /**
     * Created lazily on the first getInstance call and shared from then on.
     */
    public static UMRemoteControlServerREST instance;
    /**
     * Holds the resource handlers in the order they were added, followed by the servlet context
     * once startWebService runs.
     */
    private HandlerCollection resourceHandlers = new HandlerCollection();
    private Logger logger = Logger.getLogger(getClass().getName());

    public static UMRemoteControlServerREST getInstance() {
        if (instance == null) {
            instance = new UMRemoteControlServerREST();
        }
        return instance;
    }

    public void addResourceHandler(String resourcePath, boolean staticContext) throws IOException {
        ResourceHandler newHandler = new ResourceHandler();
        Resource res;
        // true serves a classpath location with directory listing and index.html as welcome file;
        // false resolves the path as a file or URL resource without those settings.
        if (staticContext) {
            newHandler.setDirectoriesListed(true);
            newHandler.setDirAllowed(true);
            newHandler.setWelcomeFiles(new String[]{"index.html"});
            res = Resource.newClassPathResource(resourcePath);
        } else {
            res = Resource.newResource(resourcePath);
        }

        newHandler.setBaseResource(res);

        resourceHandlers.addHandler(newHandler);
    }

    public void startWebService() {
        // Create a basic jetty server object that will listen on port 8080.
        server = new Server(8080);

        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        resourceHandlers.addHandler(context);
        server.setHandler(resourceHandlers);
        System.out.println(server.getHandlers()[0]);

        // Jersey receives every path under the root context.
        ServletHolder jerseyServlet = context.addServlet(ServletContainer.class, "/*");
        jerseyServlet.setInitOrder(0);

        // Tells the Jersey Servlet which REST service/class to load.
        jerseyServlet.setInitParameter("jersey.config.server.provider.classnames",
                UMRemoteControlServiceREST.class.getCanonicalName() + ", " + JerseyProvider.class.getCanonicalName());

        // Starting on its own thread lets the caller return at once; the start message is logged
        // even when start threw.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    server.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                logger.info("REST server started @ " + server.getURI());
            }
        }).start();
    }


    /**
     * Needs startWebService to have run, since only that method assigns server.
     */
    public void stopWebService() {


        try {
            server.stop();
            logger.info("REST server stopped");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
    	
        UMRemoteControlServerREST.getInstance().startWebService();
    }
}
