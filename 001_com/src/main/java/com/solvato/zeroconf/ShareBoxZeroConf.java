/*
 * Advertises a TCP service on the local network over multicast DNS with JmDNS, so that other hosts
 * can find it. getInstance hands out one shared object. startService creates a JmDNS instance and
 * registers a ServiceInfo for the given port. stopService withdraws that registration and closes
 * the instance, using the jmDNS and serviceInfo fields left by the last start. I/O failures in
 * either step are logged as warnings and are not passed to the caller.
 */
package com.solvato.zeroconf;

import com.solvato.zeroconf.device.DeviceNameProvider;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class ShareBoxZeroConf
{
  /**
   * type of the service
   */
  private static String serviceType = "_sharebox3._tcp.local.";
  /**
   * name of the service
   */
  private static String serviceName = "ShareBox";
  /**
   * description of the service
   */
  private static String serviceDescription = "ShareBox file transfer service";
  
  public static ShareBoxZeroConf instance;
  
  private Logger logger = Logger.getLogger(getClass().getName());
  
  private JmDNS jmDNS;
  private String registeredName;
  private ServiceInfo serviceInfo;
  
  private ShareBoxZeroConf()
  {
  }
  
  /**
   * starts the ZeroConfig service.
   */
  public void startService(int port)
  {
    logger.info("Starting ShareBox ZeroConfig service...");
    try
    {
      jmDNS = JmDNS.create(serviceName);
            // The name is chosen once per instance and then kept, so a later startService reuses
            // the same advertised name even if the device name has changed.
            if(registeredName == null)
            {
              if(DeviceNameProvider.getInstance().getDeviceName() != null)
              {
                registeredName = DeviceNameProvider.getInstance().getDeviceName();
              } else
              {
                // This fallback runs when no device name is available: "ShareBox-" followed by the
                // current time in milliseconds, so the name differs between runs.
                registeredName = serviceName + "-" +System.currentTimeMillis();
              }
            }
            System.out.println("serviceType = "+serviceType);
            
            logger.info(String.format("Starting ShareBox service on port %d", port));
            serviceInfo = ServiceInfo.create(serviceType, registeredName, port, serviceDescription);
            jmDNS.registerService(serviceInfo);
            logger.info("ZeroConf service started.");
    }
    catch (IOException ex)
    {
      logger.log(Level.WARNING, "", ex);
    }
  }
  
  /**
   * Stop the ZeroConfig service.
   */
  public void stopService()
  {
    logger.info("Stopping ZeroConfig service...");
    try
    {
      if (jmDNS != null)
      {
        // Unregistering happens first, while the JmDNS instance is still open. serviceInfo is null
        // only if no start got as far as creating it.
        if (serviceInfo != null)
          jmDNS.unregisterService(serviceInfo);
        jmDNS.close();
        logger.info("ZeroConf service stopped");
      }
    }
    catch (IOException ex)
    {
      logger.log(Level.WARNING, "", ex);
    }
  }
  
  /**
   * Returns the shared instance, creating it on first use.
   * 
   * @return
   */
  public static ShareBoxZeroConf getInstance()
  {
    // The object is created on the first call, and later calls return it along with its kept name
    // and JmDNS state.
    if (instance == null)
      instance = new ShareBoxZeroConf();
    return instance;
  }
}
