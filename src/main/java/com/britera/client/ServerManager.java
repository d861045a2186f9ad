/*
 * Central client object that keeps the server address as static state shared by every instance and
 * builds one service per entity type, passing each service this manager. Construction switches the
 * JVM default time zone to UTC, then creates the context and the services in turn. configureServer
 * is static, so it can be called before or after any manager exists to change the host and REST
 * path. The authenticated flag starts false.
 */
package com.britera.client;

import com.britera.client.service.ConfigurationService;
import com.britera.client.service.CustomerService;
import com.britera.client.service.IssuedLicenseService;
import com.britera.client.service.LicenseService;
import com.britera.client.service.LicenseTypeService;
import com.britera.client.service.ProductClassService;
import com.britera.client.service.ProductService;
import com.britera.client.service.PurchaseService;
import com.britera.client.service.ResellerService;
import com.britera.client.service.SerialService;
import com.britera.client.service.UserLevelService;

import java.util.TimeZone;
import java.util.logging.Logger;

import javafx.beans.property.SimpleBooleanProperty;

import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Holds the server location and one REST accessor per entity type.
 */
public class ServerManager {
	private ManagerContext                                context;
	public CloseableHttpClient                            httpClient;
	/**
	 * Public and static, so one value is shared by all managers; configureServer overwrites it on
	 * every call.
	 */
	public static String                                  host = "https://localhost:8443";
	private static String                                 basePath  = "/BriteraServer-1.0.0/rest/v1";
	/**
	 * Starts equal to basePath; only configureServer changes it, and only when it is given a
	 * non-null path.
	 */
	private static String                                 apiPath  = "/BriteraServer-1.0.0/rest/v1";
	public static String                                  defaultUser = "default";
	public static String                                  defaultSecret = "secret";
	private static boolean debugEnabled = false;

	public Logger 																				logger = Logger.getLogger( getClass().getName() );
	public boolean 																				verbose = false;
	private SimpleBooleanProperty																 authenticated = new SimpleBooleanProperty( false );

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

	static {
		// the combined URL is built but not kept
		new StringBuilder().append( host ).append( basePath );
	}

	/**
	 * Each call resets the default time zone to UTC for the whole JVM, not just this object, then
	 * wires the context and the eleven services.
	 */
	public ServerManager() {
		// run with UTC as the default time zone
		TimeZone.setDefault( TimeZone.getTimeZone( "Etc/UTC" ) );
		
		// The context and every service receive this manager before the constructor returns, so
		// none of them can rely on fields assigned later in this constructor.
		context = new ManagerContext( this );
		purchaseService = new PurchaseService( this );
		productService = new ProductService(this);
		customerService = new CustomerService( this );
		licenseService = new LicenseService( this );
		licenseTypeService = new LicenseTypeService( this );
		userLevelService = new UserLevelService( this );
		resellerService = new ResellerService( this );
		configurationService = new ConfigurationService( this );
		serialService = new SerialService( this );
		issuedLicenseService = new IssuedLicenseService( this );
		productClassService = new ProductClassService( this );
	}

	/** 
	 * Sets the server host and, if given, the REST path.
	 */
	public static void configureServer( String host, String path ) {
		ServerManager.host = host;
		// A null path leaves the current apiPath in place, so configureServer(newHost, null) only
		// moves the host.
		if ( path != null )
			apiPath = path;
		// the combined URL is built but not kept
		new StringBuilder().append( ServerManager.host ).append( apiPath );
	}
	
	/**
	 * Returns basePath, which configureServer never changes; a path passed there shows up only in
	 * apiPath.
	 */
	public static String getBasePath() {
		return basePath;
	}

	/**
	 * Package-private; ServerObjectMapper reads it to choose between throwing and returning null
	 * on mapping errors. debugEnabled starts false.
	 */
	static boolean isDebugEnabled() {
		return debugEnabled;
	}

}
