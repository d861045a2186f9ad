/*
 * Central client object. Host and REST path sit in static fields shared by every instance. The
 * constructor creates one service object per resource and hands each of them this client. A
 * package-private debug flag is read by the JSON mapper. Building an instance also switches the
 * whole JVM's default time zone to UTC.
 */
package com.app.client;

import com.app.client.service.ConfigurationService;
import com.app.client.service.CustomerService;
import com.app.client.service.IssuedLicenseService;
import com.app.client.service.LicenseService;
import com.app.client.service.LicenseTypeService;
import com.app.client.service.ProductClassService;
import com.app.client.service.ProductService;
import com.app.client.service.PurchaseService;
import com.app.client.service.ResellerService;
import com.app.client.service.SerialService;
import com.app.client.service.UserLevelService;

import java.util.TimeZone;
import java.util.logging.Logger;

import javafx.beans.property.SimpleBooleanProperty;

import org.apache.http.impl.client.CloseableHttpClient;

public class ApiClient {
    private SessionService sessionService;
    public CloseableHttpClient httpClient;
    /**
     * Static, so one value is shared by all ApiClient instances; only setEndpoint replaces it
     * here.
     */
    public static String host = "https://localhost:8443";
    private static String defaultPath = "/BriteraServer-1.0.0/rest/v1";
    /**
     * Starts equal to defaultPath; setEndpoint may replace it, while defaultPath keeps the initial
     * value that getDefaultPath returns.
     */
    private static String path = "/BriteraServer-1.0.0/rest/v1";
    public static String username = "default";
    public static String password = "secret";
    /**
     * Decides whether UnirestObjectMapper throws a RuntimeException or returns null when JSON
     * reading or writing fails.
     */
    private static boolean debug = false;

    static {
        // endpoint string is built but not stored
        new StringBuilder().append(host).append(defaultPath);
    }

    public Logger logger = Logger.getLogger(this.getClass().getName());
    public boolean verbose = false;
    /**
     * Observable JavaFX property that starts out false.
     */
    private SimpleBooleanProperty connected = new SimpleBooleanProperty(false);
    private PurchaseService purchaseService;
    private ProductService productService;
    private CustomerService customerService;
    private LicenseService licenseService;
    private LicenseTypeService licenseTypeService;
    private UserLevelService userLevelService;
    private ResellerService resellerService;
    private ConfigurationService configurationService;
    private SerialService serialService;
    private IssuedLicenseService issuedLicenseService;
    private ProductClassService productClassService;

    public ApiClient () {
        // use UTC as the default time zone for all date/time handling
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/UTC"));

        // Each service gets this client while the constructor is still running, so a service built
        // earlier sees the later fields still null; for example, SessionService runs before
        // purchaseService is assigned.
        this.sessionService = new SessionService(this);
        this.purchaseService= new PurchaseService(this);
        this.productService= new ProductService(this);
        this.customerService= new CustomerService(this);
        this.licenseService= new LicenseService(this);
        this.licenseTypeService= new LicenseTypeService(this);
        this.userLevelService= new UserLevelService(this);
        this.resellerService= new ResellerService(this);
        this.configurationService= new ConfigurationService(this);
        this.serialService= new SerialService(this);
        this.issuedLicenseService= new IssuedLicenseService(this);
        this.productClassService= new ProductClassService(this);
    }

    /**
     * Static, so the change applies to every instance at once; a null newPath keeps the current
     * path and replaces only the host.
     */
    public static void setEndpoint(String newEndpoint, String newPath) {
        host = newEndpoint;
        if(newPath != null) path = newPath;
        // endpoint string is built but not stored
        new StringBuilder().append(host).append(path);
    }

    public static String getDefaultPath() {
        return defaultPath;
    }

    /**
     * Package-private, so only classes in com.app.client, such as UnirestObjectMapper, read it.
     */
    static boolean isDebug() {
        return debug;
    }
}
