/*
 * Wraps a native USB library in one lazily created instance whose constructor starts a background
 * thread that initializes the native handler with fixed IDs; getUSBDevices lists devices through
 * the same library.
 */
package com.renmelor.usb;

public class USBHandler
{
	private static USBHandler instance = null;
	private HandlerThread	handlerThread = null;
	
	static 
	{
		// Runs when the class loads, binding the native methods before any instance exists.
		System.loadLibrary("USBHandler");
	}
	
    private native int          initHandler(long USBVendorID, long USBProductID);
	private native String[]	    getAllUSBDevices();
	
	// Returns null when the native library is not available
	public final String[] getUSBDevices()
	{
		try
		{
			return getAllUSBDevices();
		}
		catch (UnsatisfiedLinkError err)
		{
			return null;
		}
	}
	
	private USBHandler()
	{	
		// initHandler runs on its own thread, so the constructor returns without waiting for it.
		if (handlerThread == null) { handlerThread = new HandlerThread(); handlerThread.start(); }
	}
	
	public static USBHandler getInstance()
	{
		if (instance == null) instance = new USBHandler();
		
		return instance;
	}
	
	final class HandlerThread extends Thread
	{	
		private USBHandler handler;
		
		public HandlerThread()
		{
			super("USBHandlerThread");
			handler = USBHandler.this;
		}
		
		@Override
		public final void run()
		{
			try
			{
				// USB vendor and product IDs
				handler.initHandler(0x6F8, 0xB107);
			}
			catch (Exception e)
			{
				System.out.println(e.getMessage());
			}
		}
	}
}
