/*
 * Acts as the client entry point for a licensing REST server: it sets up the global Unirest client
 * (Jackson JSON mapping and an HTTPS client that trusts a configured keystore), logs in with
 * credentials stamped with the machine ID, keeps the access token and LoginSession, and exposes
 * service objects that are each built around this instance. configureClient must run first,
 * because login, heartbeat and connection checks refuse to work until it sets the initialized
 * flag. Connection state flows through the loggedIn property, which checkConnection updates and a
 * caller's property can be bound to. Encrypted licenses are restored by decryptLicense, which
 * checks the machine ID, and refreshLicense hands them to LicenseStorage for timed re-checks.
 */
package com.dalvarel.client;

import com.dalvarel.client.service.ActivationService;
import com.dalvarel.client.service.AccessService;
import com.dalvarel.client.service.HeartbeatService;
import com.dalvarel.client.service.KeyService;
import com.dalvarel.client.service.LicenseFetcher;
import com.dalvarel.client.service.LicenseService;
import com.dalvarel.client.service.MachineService;
import com.dalvarel.client.service.ProductService;
import com.dalvarel.client.service.SessionManager;
import com.dalvarel.client.service.TrialService;
import com.dalvarel.client.service.UserService;
import com.britera.client.rest.JsonMapper;
import com.app.model.IssuedLicense;
import com.app.model.License;
import com.app.core.exception.CustomerVerificationNeededException;
import com.app.core.exception.NotConnectedException;
import com.app.core.exception.UnAuthorizedException;
import com.app.core.exception.LicenseInvalidException;
import com.app.core.exception.UserNotFoundException;
import com.app.core.exception.AlreadyRegisteredUserException;
import com.app.core.dto.AccessToken;
import com.app.core.dto.EncryptedLicense;
import com.app.core.dto.CustomerDetails;
import com.app.core.dto.VerificationResult;
import com.app.core.dto.RegistrationResult;
import com.app.core.dto.UserCredentials;
import com.app.client.api.response.ApiResponse;
import com.app.client.api.response.LicenseIssueResponse;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.dalvarel.hardware.MachineId;
import com.dalvarel.hardware.crypto.FileEncryption;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.ObjectMapper;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.stage.FileChooser;

import javax.ws.rs.core.Response;

import org.apache.commons.io.FileUtils;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class LicenseClient {

    /**
     * Holds the cache file, the current license and the refresh schedule; built with this client
     * so it can call back into it.
     */
    private LicenseStorage licenseStorage;

    private CloseableHttpClient httpClient;
    /**
     * The server settings below are static, so every LicenseClient instance in the JVM shares them
     * and setServer changes them all at once.
     */
    private static String serverHost = "https://localhost:8443";
    private static String apiPath = "/SampleServer-1.0.0/rest/v1";
    /**
     * Starts equal to apiPath but is replaced by setServer, while apiPath itself never changes;
     * baseUrl is always serverHost plus currentPath.
     */
    private static String currentPath = apiPath;
    private static String baseUrl = serverHost + apiPath;
    private static String contentType = "application/json";
    /**
     * The value "default" is a sentinel: configureClient then loads the keystore from a classpath
     * resource instead of from a file path.
     */
    private static String keystorePath = "default";
    private static String keystorePassword = "secret";

    private static boolean debugMode = false;

    /**
     * When set, refreshLicense schedules re-checks every second instead of every timer interval.
     */
    public static boolean testMode = false;

    public static String licenseFileExtension = ".nlic";

    private Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * Sent in the AccessToken header of every authenticated request; null until login succeeds and
     * replaced by logout and heartbeat retries.
     */
    private AccessToken accessToken;

    /**
     * Keeps the login credentials so sendHeartbeat can ask it for a fresh token after a 401 reply.
     */
    private LoginSession session;

    /**
     * Set only by configureClient and cleared by close; request methods check it before touching
     * the network.
     */
    private boolean initialized = false;

    /**
     * True while the client believes it is connected; set by login and by checkConnection.
     */
    private SimpleBooleanProperty loggedIn = new SimpleBooleanProperty(false);

    private AccessService accessApi;
    private KeyService keyApi;
    private LicenseService licenseApi;
    private LicenseFetcher licenseFetcher;
    private ProductService productApi;
    private UserService userApi;
    private MachineService machineApi;
    private SessionManager sessionApi;
    private TrialService trialApi;
    private HeartbeatService heartbeatApi;
    private ActivationService activationApi;

    public LicenseClient() {
        init(null);
    }

    public LicenseClient(SimpleBooleanProperty connectionStatusProperty) {
        init(connectionStatusProperty);
    }

    /**
     * Sets the JVM-wide default time zone to UTC, which affects every date in the process, then
     * builds each service with this client as its shared source of URL, token and content type.
     */
    private void init(SimpleBooleanProperty connectionStatusProperty) {
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/UTC"));;
        licenseStorage = new LicenseStorage(this);
        accessApi = new AccessService(this);
        keyApi = new KeyService(this);
        licenseApi = new LicenseService(this);
        licenseFetcher = new LicenseFetcher(this);
        productApi = new ProductService(this);
        userApi = new UserService(this);
        machineApi = new MachineService(this);
        sessionApi = new SessionManager(this);
        trialApi = new TrialService(this);
        heartbeatApi = new HeartbeatService(this);
        activationApi = new ActivationService(this);

        // A one-way JavaFX bind: the caller's property then follows loggedIn and can no longer be
        // set directly.
        if (connectionStatusProperty != null) {
            connectionStatusProperty.bind(loggedIn);
        }
    }

    public boolean isLoggedIn() {
        return loggedIn.get();
    }

    public SimpleBooleanProperty getLoggedInProperty() {
        return loggedIn;
    }

    /**
     * Either argument may be null to keep its current value; for example setServer(null, "/v2")
     * keeps the host and gives baseUrl as that host followed by "/v2".
     */
    public static void setServer(String host, String path) {
        if (host != null) {
            serverHost = host;
        }
        if (path != null) {
            currentPath = path;
        }
        baseUrl = serverHost + currentPath;
    }

    public static String getApiPath() {
        return apiPath;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getKeystorePath() {
        return keystorePath;
    }

    public static void setKeystorePath(String keystorePath) {
        LicenseClient.keystorePath = keystorePath;
    }

    public static String getKeystorePassword() {
        return keystorePassword;
    }

    public static void setKeystorePassword(String keystorePass) {
        LicenseClient.keystorePassword = keystorePass;
    }

    /**
     * Configure the REST-Client
     */
    public void configureClient() {
        /////////////////////////////////////////////////
        // Use Jackson automagically to map to/from JSON
        /////////////////////////////////////////////////
        Unirest.setObjectMapper(new ObjectMapper() {
            // Bridges Unirest's object mapping to JsonMapper; parse and write failures return null
            // unless debugMode is on, in which case they print the raw answer and rethrow.
            private JsonMapper jsonMapper = new JsonMapper();
            @Override
            public <T> T readValue(String value, Class<T> valueType) {
                try {
                    return jsonMapper.readValue(value, valueType);
                } catch (IOException ex) {
                    if (LicenseClient.debugMode) {
                        if (value != null && value.length() != 0)
                            System.out.println("Server answer = " + value);
                        else
                            System.out.println("Server answer was empty.");
                        throw new RuntimeException(ex);
                    }
                    // A null here reaches callers as a null body, which login treats as not
                    // connected.
                    return null;
                }
            }

            @Override
            public String writeValue(Object value) {
                try {
                    return jsonMapper.writeValueAsString(value);
                } catch (JsonProcessingException ex) {
                    if (LicenseClient.debugMode)
                        throw new RuntimeException(ex);
                    return null;
                }
            }
        });

        //////////////////////////////////
        // HTTPS: Set up custom keystore
        //////////////////////////////////
        if (LicenseClient.serverHost.startsWith("https://")) {
            SSLContextBuilder builder = new SSLContextBuilder();
            try {
                // Load keystore:
                KeyStore ks = KeyStore.getInstance("JKS");
                InputStream readStream;
                // Loads the trust store either from the bundled classpath resource or from the
                // file at keystorePath, using keystorePassword for both.
                if(keystorePath.equals("default"))
                    readStream = getClass().getResourceAsStream("/my.keystore");
                else
                    readStream = new FileInputStream(keystorePath);
                ks.load(readStream, keystorePassword.toCharArray());

                readStream.close();
                // Trust only the certificates in the keystore
                builder.loadTrustMaterial(ks);

                // Hostname Verification
                X509HostnameVerifier verifier = SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;

                SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(
                        builder.build(), verifier);
                // The resulting client trusts only certificates found in the loaded keystore.
                httpClient = HttpClients.custom().setSSLSocketFactory(sslsf).build();
            } catch (Exception ex) {
                // A keystore or SSL failure is only logged, and configuration continues to the
                // end.
                logger.log(Level.INFO, "", ex);
            }
            Unirest.setHttpClient(httpClient);
        }

        // These properties route Apache commons-logging to SimpleLog with timestamps and debug
        // output for HTTP headers.
        System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
        System.setProperty("org.apache.commons.logging.simplelog.showdatetime", "true");
        System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire.header", "debug");
        System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient", "debug");

        // Set even when the keystore step failed, so later calls try the network and fail there
        // instead.
        initialized = true;
    }

    /**
     * Close connection
     */
    public void close() {
        // Logout errors are swallowed so the shutdown below always runs.
        try {
            logout();
        } catch (Exception ex) {
        }
        // Cleared before the shutdown so checkConnection returns false and request methods throw
        // NotConnectedException from now on.
        initialized = false;
        try {
            // Unirest is global, so this shuts down HTTP for every client instance in the JVM.
            Unirest.shutdown();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks the access token and updates the logged-in property with the result.
     * @return false if the client is not configured or the check failed
     */
    public boolean checkConnection() {
        if (!initialized) {
            return false;
        }
        // May send a heartbeat; its outcome decides the value pushed into loggedIn and so into any
        // bound connection property.
        if (isTokenValid()) {
            getLoggedInProperty().set(true);
            return true;
        } else {
            getLoggedInProperty().set(false);
        }
        return false;
    }

    /**
     * Without a token, or with a token that needs no heartbeat, this returns true
     * at once. Otherwise a heartbeat is sent and its result returned.
     *
     * @return false if the heartbeat failed
     */
    private boolean isTokenValid() {
        try {
            if (accessToken == null || accessToken.isHeartbeatDisabled())
                return true;
            ApiResponse response = sendHeartbeat();
            if (response == null)
                return false;
            return response.isSuccess();
        } catch (NotConnectedException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Login
     *
     * @param userlogin
     * @throws NotConnectedException if the client is not configured or the server cannot be reached
     */
    public void login(UserCredentials userlogin)
            throws NotConnectedException, UserNotFoundException, UnAuthorizedException, CustomerVerificationNeededException {
        if (!initialized) {
            throw new NotConnectedException(getLoggedInProperty());
        }
        HttpResponse<VerificationResult> postResponse = null;
        try {
            // The credentials carry this machine's ID, computed by MachineId, on every login
            // request.
            String hardwareSerial = MachineId.computeMachineId();
            userlogin.setHardwareSerial(hardwareSerial);
            postResponse = Unirest.post(baseUrl + "/access/login").
                    header("accept", contentType).
                    header("Content-Type", contentType).
                    body(userlogin).
                    asObject(VerificationResult.class);
        } catch (UnirestException unirestException) {
            throw new NotConnectedException(getLoggedInProperty());
        }
        // A 401 status is checked before the body, so an unauthorized reply never reaches the flag
        // checks below.
        if (postResponse != null && postResponse.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
            throw new UnAuthorizedException(getAccessToken());
        }
        VerificationResult userLoginResponse = postResponse.getBody();
        if (userLoginResponse != null) {
            // The flags are tested in a fixed order: verification needed wins over user not found,
            // which wins over success.
            if (userLoginResponse.isVerificationNeeded()) {
                throw new CustomerVerificationNeededException();
            }
            if (userLoginResponse.isUserNotFound()) {
                throw new UserNotFoundException();
            }
            if (userLoginResponse.isSuccess()) {
                this.accessToken = userLoginResponse.getAccessToken();
                // A success reply without a token returns quietly, leaving no session and loggedIn
                // unchanged.
                if (this.accessToken != null) {
                    // The session keeps the credentials so sendHeartbeat can log in again after a
                    // 401.
                    this.session = new LoginSession(this, accessToken, userlogin);
                    this.getLoggedInProperty().set(true);
                }
                return;
            }
            throw new UnAuthorizedException(getAccessToken());
        }
        // Reached when the body is null, for example when JsonMapper could not parse the reply.
        throw new NotConnectedException(getLoggedInProperty());
    }

    /**
     * Logout and revoke the access token.
     * @throws NotConnectedException
     * @throws UnAuthorizedException
     */
    public void logout() throws NotConnectedException, UnAuthorizedException {
        // checkConnection may send a heartbeat first; when it fails, logout throws instead of
        // contacting the server.
        if (!checkConnection()) {
            throw new NotConnectedException(getLoggedInProperty());
        }
        if (!hasToken())
            return;
        HttpResponse<VerificationResult> postResponse = null;
        try {
            postResponse = Unirest.post(baseUrl + "/access/logout").
                    header("accept", contentType).
                    header("Content-Type", contentType).
                    header("AccessToken", accessToken.getValue()).
                    body(accessToken).
                    asObject(VerificationResult.class);
        } catch (UnirestException ex) {
        }
        if (postResponse != null && postResponse.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
            throw new UnAuthorizedException(getAccessToken());
        }
        try {
            VerificationResult userLoginResponse = postResponse.getBody();
            // The token is replaced by whatever the logout reply carries, then the session is
            // closed; any failure in these steps is only logged.
            this.accessToken = userLoginResponse.getAccessToken();
            session.close();
        } catch (Exception ex) {
            logger.log(Level.INFO, "", ex);
        }
    }

    public boolean hasActiveSession() {
        // Only a non-null result counts; the token it returns is not stored on the client.
        if (session != null)
            return session.requestAccessToken() != null;
        return false;
    }

    public boolean hasToken() throws NotConnectedException {
        // Throws instead of returning false when the client is unconfigured or the heartbeat
        // fails, so callers can tell no connection from no token.
        if (!checkConnection()) {
            throw new NotConnectedException(getLoggedInProperty());
        }
        if (accessToken == null)
            return false;
        return true;
    }

    public boolean checkToken() throws NotConnectedException, UnAuthorizedException {
        if (!hasToken())
            return false;
        HttpResponse<ApiResponse> response = null;
        try {
            // Asks the server whether the current token is accepted; 401 becomes
            // UnAuthorizedException, any other status returns the body's success flag.
            response = Unirest.get(baseUrl + "/access/test").
                    header("accept", contentType).
                    header("AccessToken", accessToken.getValue()).
                    asObject(ApiResponse.class);
        } catch (UnirestException ex) {
        }
        if (response != null && response.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
            throw new UnAuthorizedException(getAccessToken());
        }
        return response.getBody().isSuccess();
    }

    @Deprecated
    public RegistrationResult register(CustomerDetails fullUserInfo) throws AlreadyRegisteredUserException, NotConnectedException {
        // Needs a token to proceed, yet the request below carries no AccessToken header, only the
        // machine-stamped customer details.
        if (!hasToken()) {
            throw new NotConnectedException(getLoggedInProperty());
        }
        RegistrationResult newUserResponse = null;
        try {
            String hardwareSerial = MachineId.computeMachineId();
            fullUserInfo.setHardwareSerial(hardwareSerial);
            HttpResponse<RegistrationResult> response =
                    Unirest.post(baseUrl + "/access/register").
                            header("accept", contentType).
                            header("Content-Type", contentType).
                            body(fullUserInfo).
                            asObject(RegistrationResult.class);
            if (response != null && response.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
                // This exception is caught by the handler below, and since no body has been read
                // yet it reaches the caller as NotConnectedException.
                throw new UnAuthorizedException(getAccessToken());
            }
            newUserResponse = response.getBody();
            return newUserResponse;
        } catch (Exception ex) {
            logger.log(Level.INFO, "", ex);
            // The handler only sees a non-null response if an error happens after the body is
            // read; otherwise every failure becomes NotConnectedException.
            if (newUserResponse != null) {
                if (newUserResponse.isRegistered()) {
                    throw new AlreadyRegisteredUserException();
                }
            } else {
                throw new NotConnectedException(getLoggedInProperty());
            }
        }
        return null;
    }

    @Deprecated
    public ApiResponse unregister(CustomerDetails fullUserInfo) throws NotConnectedException, UnAuthorizedException {
        if (!hasToken()) {
            throw new NotConnectedException(getLoggedInProperty());
        }
        HttpResponse<ApiResponse> postResponse = null;
        try {
            postResponse = Unirest.post(baseUrl + "/access/unregister").
                    header("accept", contentType).
                    header("Content-Type", contentType).
                    header("AccessToken", accessToken.getValue()).
                    body(fullUserInfo).
                    asObject(ApiResponse.class);
            // UnAuthorizedException is not a UnirestException, so unlike transport errors it
            // reaches the caller; transport errors return null.
            if (postResponse != null && postResponse.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
                throw new UnAuthorizedException(getAccessToken());
            }
            return postResponse.getBody();
        } catch (UnirestException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public License decryptLicense(String cryptedLicense)
            throws LicenseInvalidException {
        if (cryptedLicense != null) {
            // The input is Base64 text; its ASCII bytes are decoded into the encrypted payload
            // before decryption.
            byte[] cryptedLicenseBytes = org.apache.commons.codec.binary.Base64.decodeBase64(cryptedLicense.getBytes(StandardCharsets.US_ASCII));
            try {
                FileEncryption fileEncryption = new FileEncryption();
                // The key material comes from two classpath resources bundled with the client.
                fileEncryption.loadKeys(
                        getClass().getResourceAsStream("/aes_key.pub"),
                        getClass().getResourceAsStream("/private_credential.der"));
                ByteArrayInputStream byteArrayInputStream =
                        new ByteArrayInputStream(cryptedLicenseBytes);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                fileEncryption.decrypt(byteArrayInputStream, byteArrayOutputStream);
                // The decrypted bytes are UTF-8 JSON describing both the issued license and the
                // license itself.
                String decryptedString = byteArrayOutputStream.
                        toString(StandardCharsets.UTF_8.name());
                /////////////////////////////////////////////////
                // Use Jackson automagically to map to/from JSON
                /////////////////////////////////////////////////
                JsonMapper objectMapper = new JsonMapper();
                LicenseIssueResponse decryptedIssuedLicense =
                        objectMapper.readValue(decryptedString, LicenseIssueResponse.class);
                // An unmappable payload returns null rather than throwing, so callers must handle
                // both outcomes.
                if (decryptedIssuedLicense == null)
                    return null;
                IssuedLicense issuedLicense = decryptedIssuedLicense.getIssuedLicense();
                License license = decryptedIssuedLicense.getLicense();
                // The issued license must name this machine's ID, so a license file copied from
                // another machine is rejected here.
                if (issuedLicense == null ||
                        !issuedLicense.getHardwareSerial().equals(MachineId.computeMachineId()))
                    throw new LicenseInvalidException();
                return license;
            } catch (GeneralSecurityException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        throw new LicenseInvalidException();
    }

    public void refreshLicense(License license, LicenseCallback callback) {
        // Kept only when no license with a product is available; the license's own timer interval
        // replaces it otherwise.
        int hours = 1; // default interval of one hour

        // With no license given, falls back to the cached encrypted license file if one is set; an
        // unreadable file just leaves the license null.
        if (license == null && licenseStorage.getCacheFile() != null) {
            try {
                String cryptedLicense = FileUtils.
                        readFileToString(licenseStorage.getCacheFile(), StandardCharsets.UTF_8.name());
                license = decryptLicense(cryptedLicense);
            } catch (IOException ex) {
                license = null;
            } catch (LicenseInvalidException ex) {
                callback.onInvalid();
            }
        }

        // The interval comes from the product's license type, counted in hours.
        if (license != null && license.getProduct() != null) {
            hours = license.getProduct().getLicenseType().getTimerRun();
        } else {
            callback.onInvalid();
        }

        // The cast to long comes before the multiplication so large intervals do not overflow int:
        // 24 hours gives 86,400,000 ms, and 1000 hours gives 3,600,000,000, which exceeds the int
        // range.
        long hoursInMillis = (long) hours * 60 * 60 * 1000;
        if (testMode)
            hoursInMillis = 1000;

        // The callback is set before scheduling so the first scheduled check already reports to
        // it; a null license is scheduled too.
        licenseStorage.setCallback(callback);
        licenseStorage.schedule(hoursInMillis, license);
    }

    public void clearLicenseCache() {
        licenseStorage.clear();
    }

    public void setLicenseCacheFile(File licenseCache) {
        licenseStorage.setCacheFile(licenseCache);
    }

    /**
     * Refresh an existing license
     * @param licenseID
     * @param callback
     * @throws UnAuthorizedException
     */
    public void refreshLicenseById(String licenseID, LicenseCallback callback) throws UnAuthorizedException {
        // A non-numeric ID throws NumberFormatException here, before any request.
        int licenseId = Integer.valueOf(licenseID);

        License license = null;
        try {
            // A fetch that cannot connect leaves the license null, and refreshLicense then falls
            // back to the cached license file.
            license = licenseFetcher.fetchLicense(licenseId);
        } catch (NotConnectedException ex) {
        }

        refreshLicense(license, callback);
    }

    public AccessService getAccessApi() {
        return accessApi;
    }

    public KeyService getKeyApi() {
        return keyApi;
    }

    public LicenseService getLicenseApi() {
        return licenseApi;
    }

    public LicenseFetcher getLicenseFetcher() {
        return licenseFetcher;
    }

    public ProductService getProductApi() {
        return productApi;
    }

    public UserService getUserApi() {
        return userApi;
    }

    public MachineService getMachineApi() {
        return machineApi;
    }

    public SessionManager getSessionApi() {
        return sessionApi;
    }

    public TrialService getTrialApi() {
        return trialApi;
    }

    public HeartbeatService getHeartbeatApi() {
        return heartbeatApi;
    }

    public ActivationService getActivationApi() {
        return activationApi;
    }

    public LoginSession getSession() {
        return session;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public String getServerHost() {
        return serverHost;
    }

    public String getServiceUrl() {
        return baseUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public ApiResponse sendHeartbeat() throws NotConnectedException {
        if (!initialized) {
            throw new NotConnectedException(getLoggedInProperty());
        }
        try {
            // Allows five token renewals, so at most six POSTs are made: the first try plus five
            // retries after 401 replies.
            int loginRetryCounter = 5;
            HttpResponse<ApiResponse> postResponse = null;
            while (true) {
                postResponse = Unirest.post(baseUrl + "/access/heartbeat").
                        header("accept", contentType).
                        header("Content-Type", contentType).
                        header("AccessToken", accessToken.getValue()).
                        asObject(ApiResponse.class);
                if (postResponse != null && postResponse.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
                    if (loginRetryCounter > 0) {
                        System.out.println("retry login ..." + loginRetryCounter);
                        // Gets a new token from the session's stored credentials; this fails here
                        // if login never created a session.
                        setAccessToken(session.requestAccessToken());
                        loginRetryCounter--;
                    } else {
                        // After the retries run out this is thrown, but the handler below turns
                        // it, like any other failure, into NotConnectedException.
                        throw new UnAuthorizedException(getAccessToken());
                    }
                } else {
                    // Any status other than 401 returns the mapped body, which can be null when
                    // the reply could not be parsed.
                    return postResponse.getBody();
                }
            }
        } catch (Exception ex) {
            logger.log(Level.INFO, "", ex);
            throw new NotConnectedException(getLoggedInProperty());
        }
    }

    /**
     * Revokes the current token on the server without clearing the local copy.
     */
    public ApiResponse killToken() throws NotConnectedException {
        if (!hasToken()) {
            throw new NotConnectedException(getLoggedInProperty());
        }
        try {
            HttpResponse<ApiResponse> postResponse = Unirest.post(baseUrl + "/access/killtoken").
                    header("accept", contentType).
                    header("Content-Type", contentType).
                    header("AccessToken", accessToken.getValue()).
                    asObject(ApiResponse.class);
            if (postResponse != null && postResponse.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
                // Caught by the handler below, so every failure, including a 401, reaches callers
                // as NotConnectedException.
                throw new UnAuthorizedException(getAccessToken());
            }
            return postResponse.getBody();
        } catch (Exception ex) {
            logger.log(Level.INFO, "", ex);
            throw new NotConnectedException(getLoggedInProperty());
        }
    }

    public void saveLicenseFile(License license, File keyFile)
            throws IOException, UnAuthorizedException, NotConnectedException, LicenseInvalidException {
        if (license != null && keyFile != null) {
            // The encrypted form is requested from the server rather than built locally, and the
            // string it returns is written as UTF-8; null arguments make this method do nothing.
            EncryptedLicense cryptedLicense = getLicenseFetcher().requestCryptedLicense(license);
            FileUtils.writeStringToFile(keyFile, cryptedLicense.getCryptedLicense(), StandardCharsets.UTF_8.name());
        }
    }

    public void saveCurrentLicense(File keyFile)
            throws IOException, UnAuthorizedException, NotConnectedException, LicenseInvalidException {
        // Uses whatever license the storage currently holds; when there is none, saveLicenseFile
        // writes nothing.
        License license = licenseStorage.getLicense();
        saveLicenseFile(license, keyFile);
    }

    public License getCurrentLicense() {
        return licenseStorage.getLicense();
    }

    public String getLicenseString() {
        return licenseStorage.getLicenseString();
    }

    public void storeEncryptedLicense(String encryptedLicense) throws IOException {
        licenseStorage.store(encryptedLicense);
    }

    public void loadLicenseFile(File file) throws IOException {
        // Reads the whole file as UTF-8 and passes it through the same storage path as
        // storeEncryptedLicense.
        licenseStorage.store(FileUtils.readFileToString(file, StandardCharsets.UTF_8.name()));
    }

    public static String getLicenseFileExtension() {
        return licenseFileExtension;
    }

    public static FileChooser.ExtensionFilter createLicenseFileFilter() {
        // Built from the current extension at call time; with ".nlic" the filter pattern is
        // "*.nlic".
        return new FileChooser.ExtensionFilter(
                "sample license files (*" + getLicenseFileExtension() + ")",
                "*" + getLicenseFileExtension());
    }

}
