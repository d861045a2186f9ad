/*
 * Manages one MIDI input port, one output port and the receiver that handles incoming MIDI, as a
 * lazily created singleton. Static helpers list the system's MIDI devices, find them by name or by
 * device UMID, and read a device-identifier table once from a properties resource. A mapping is
 * applied by opening the input port, optionally opening the output port, attaching a receiver to
 * the input port's cached transmitter, and then handing an info panel to the widget manager. The
 * shared fields inPort, inTransmitter, midiReceiverAC and outPort are torn down by cleanUp, which
 * also sets the static cleanUped flag.
 */
package com.solvato.midi;

import com.bley.java.io.HC_Persistence;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.midi.midi_learn.MidiDeviceManager;
import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.midi.midi_learn.MidiMap;
import com.solvato.midi.midi_learn.MidiMapException;
import com.solvato.options.control.MidiMapping;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.usb.UsbDeviceLister;
import com.solvato.widgets.filearchive.WidgetManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.regex.Pattern;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiDevice.Info;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Transmitter;
import javax.swing.JOptionPane;

import org.apache.commons.io.FilenameUtils;

public class MidiControllerOldWay implements PreferenceChangeListener
{

	public static MidiControllerOldWay instance = null;

	/**
	 * is true if cleanup has been called
	 */
	private static boolean cleanUped = false;

	/**
	 * Static so the static lookup helpers can log; the constructor reassigns it to a logger of the
	 * same class name.
	 */
	private static Logger logger = Logger.getLogger(MidiControllerOldWay.class.getName());

	/**
	 * Loaded at most once by getMidiDeviceIdentifierMap and then shared by every caller.
	 */
	private static Properties midiDeviceIdentifierMap = null;

	private Synthesizer synthesizer;

	/**
	 * Package-private, unlike the other ports. It is swapped by setMidiInPort and read by cleanUp,
	 * start and stop.
	 */
	MidiDevice inPort;

	/**
	 * Cached transmitter of inPort. It is reset to null whenever the input port is replaced or
	 * closed, so the next getInTransmitter fetches one from the current port.
	 */
	private Transmitter inTransmitter;

	private MidiPreferences prefs;

	private MidiDeviceReceiver midiReceiverAC;

	private ConsoleModePanel midiInfoPanel;

	private MidiDevice outPort;

	private Receiver midiOutReceiver;

	/**
	 * Counter behind getNextTimeStamp. It starts at 0, so the first stamp handed out is 1.
	 */
	private long timestamp = 0;

	private boolean isInitialized = false;

	/**
	 * Registers the instance as a listener on the MIDI preferences, so it lives as long as those
	 * preferences keep the reference.
	 */
	private MidiControllerOldWay()
	{
		logger = Logger.getLogger(this.getClass().getName());

		prefs = MidiPreferences.getInstance();
		prefs.addPreferencesChangeListener(this);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized MidiControllerOldWay getInstance()
	{
		if (instance == null)
			instance = new MidiControllerOldWay();
		return instance;
	}

	/**
	 * Looks up a MIDI device by name that offers receivers (output) or transmitters (input).
	 */
	public static MidiDevice getMidiDeviceByName(String midiDeviceName, boolean outputPort)
	{
		logger.info("MidiDeviceName: " + midiDeviceName);

		int i = 0;

		// Returns the first device whose name matches exactly and has the wanted capability.
		// getMaxTransmitters and getMaxReceivers return -1 for unlimited, so "!= 0" accepts both
		// unlimited and positive counts.
		for (Info midiInfo : MidiSystem.getMidiDeviceInfo())
		{
			if (midiInfo == null)
				logger.info("MIDI info is null!");
			else
			{
				logger.info(String.format("MidiDevice %d: %s", i, midiInfo));

				if (midiInfo.getName() != null && midiInfo.getName().equals(midiDeviceName))
				{
					try
					{
						MidiDevice midiDevice = MidiSystem.getMidiDevice(midiInfo);

						if (midiDevice == null)
							continue;

						boolean hasTransmitters = midiDevice.getMaxTransmitters() != 0;
						boolean hasReceivers = midiDevice.getMaxReceivers() != 0;

						if ((outputPort && hasReceivers) || (!outputPort && hasTransmitters))
						{
							return MidiSystem.getMidiDevice(midiInfo);
						}
					} catch (MidiUnavailableException e)
					{
						// ignore
					}
				}
			}
		}

		return null;
	}

	/**
	 * Every device with at least one transmitter counts as an input port, except the Java sound
	 * real-time sequencer, which is filtered out by its class name. A device that throws while
	 * being queried is logged and skipped, so the list can be empty but is never null.
	 */
	public static List<MidiDevice> getMidiInPorts()
	{
		List<MidiDevice> midiDevices = new ArrayList<MidiDevice>();

		for (Info midiInfo : MidiSystem.getMidiDeviceInfo())
		{
			try
			{
				MidiDevice midiDevice = MidiSystem.getMidiDevice(midiInfo);
				String className = midiDevice.getClass().getName();

				boolean hasTransmitters = midiDevice.getMaxTransmitters() != 0;
				// the real-time sequencer is not offered as an input port

				if (hasTransmitters && !className.equals("com.sun.media.sound.RealTimeSequencer"))
				{
					midiDevices.add(midiDevice);
				}
			} catch (Exception e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}

		return midiDevices;
	}

	/**
	 * Same scan as getMidiInPorts but keeps devices with receivers. No sequencer exclusion is
	 * applied here.
	 */
	public static List<MidiDevice> getMidiOutPorts()
	{
		List<MidiDevice> midiDevices = new ArrayList<MidiDevice>();

		for (Info midiInfo : MidiSystem.getMidiDeviceInfo())
		{
			try
			{
				MidiDevice midiDevice = MidiSystem.getMidiDevice(midiInfo);

				boolean hasReceivers = midiDevice.getMaxReceivers() != 0;

				if (hasReceivers)
				{
					midiDevices.add(midiDevice);
				}
			} catch (Exception e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}

		return midiDevices;
	}

	/**
	 * Synchronized lazy load. If reading fails, the map stays empty but non-null, so the load is
	 * not retried on later calls.
	 */
	public static synchronized Properties getMidiDeviceIdentifierMap()
	{
		if (midiDeviceIdentifierMap == null)
		{
			midiDeviceIdentifierMap = new Properties();

			try
			{
				midiDeviceIdentifierMap.load(MidiControllerOldWay.class.getResourceAsStream("/res/midi/midideviceids.ini"));
			} catch (IOException e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}

		return midiDeviceIdentifierMap;
	}

	public static boolean isCleanUped()
	{
		return cleanUped;
	}

	public static void setCleanUped(boolean _cleanUped)
	{
		cleanUped = _cleanUped;
	}

	public boolean isInitialized()
	{
		return isInitialized;
	}

	public void setInitialized(boolean isInitialized)
	{
		this.isInitialized = isInitialized;
	}

	/**
	 * Pre-increment: successive calls return 1, 2, 3 and so on. There is no synchronization.
	 */
	public long getNextTimeStamp()
	{
		return ++timestamp;
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt)
	{
	}

	/**
	 * Closes in a fixed order: the handling receiver, the input transmitter, the input port, the
	 * output receiver and the output port. Each step catches its own exception, so one failure
	 * does not stop the later steps.
	 */
	public void cleanUp()
	{
		if (midiReceiverAC != null)
		{
			logger.info("Close Midi Receiver...");
			try
			{
				midiReceiverAC.close();
			} catch (Exception e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}

		if (inPort != null && inPort.isOpen())
		{
			try
			{
				Transmitter transmitter = getInTransmitter();
				if (transmitter != null)
				{
					logger.info("Close MIDI Transmitter...");
					transmitter.close();
				}
			} catch (MidiUnavailableException e)
			{
				logger.log(Level.WARNING, "", e);
			}
			inTransmitter = null;

			// A one-element array lets the anonymous thread report success, because a local
			// captured by an inner class must be effectively final.
			final boolean[] succInportClosed =
			{ false };

			try
			{
				// close the input port in its own thread and wait at most 3 seconds for it
				logger.info("Close IN Port...");
				Thread t = new Thread()
				{
					public final void run()
					{
						MidiControllerOldWay.this.inPort.close();
						succInportClosed[0] = true;
					};
				};
				t.start();
				// Waits at most 3000 ms. If close blocks longer, cleanUp carries on and logs
				// false, while the thread keeps running.
				t.join(3000);

				logger.info("MIDI inPort closed = " + succInportClosed[0]);
			} catch (Exception e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}

		if (midiOutReceiver != null)
		{
			logger.info("Close MIDI Out Receiver...");
			try
			{
				midiOutReceiver.close();
			} catch (Exception e)
			{
				logger.log(Level.WARNING, "", e);
			}
			midiOutReceiver = null;
		}

		if (outPort != null && outPort.isOpen())
		{
			logger.info("Close OUT Port...");
			try
			{
				outPort.close();
			} catch (Exception e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}

		// This is set whether or not the receivers, transmitter and ports actually closed.
		cleanUped = true;
	}

	public MidiDevice getMidiInPort()
	{
		return inPort;
	}

	public MidiDevice getMidiOutPort()
	{
		return outPort;
	}

	/**
	 * Returns whatever receiver is attached to the input transmitter. It needs inPort to be set,
	 * because getInTransmitter dereferences it.
	 */
	public Receiver getMidiInReceiver()
	{
		try
		{
			return getInTransmitter().getReceiver();
		} catch (MidiUnavailableException e)
		{
			logger.log(Level.WARNING, "", e);
		}

		return null;
	}

	/**
	 * Lazily fetches the transmitter from inPort and caches it. Callers must make sure inPort is
	 * non-null.
	 */
	private Transmitter getInTransmitter() throws MidiUnavailableException
	{
		if (inTransmitter == null)
		{
			inTransmitter = inPort.getTransmitter();
		}
		return inTransmitter;
	}

	/**
	 * Stores the receiver before touching the port, so getMidiReceiverAC reflects the new one even
	 * when no input port is set. Any receiver already attached to the transmitter is closed before
	 * the new one (possibly null) is attached.
	 */
	public void setMidiInReceiver(MidiDeviceReceiver sdReceiver)
	{
		midiReceiverAC = sdReceiver;
		if (inPort != null)
		{
			try
			{
				Transmitter transmitter = getInTransmitter();
				if (transmitter != null)
				{
					Receiver oldReceiver = transmitter.getReceiver();
					if (oldReceiver != null)
						oldReceiver.close();
					transmitter.setReceiver(sdReceiver);
				}
				else
					logger.warning("No Transmitter available (NULL)");

			} catch (MidiUnavailableException e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}
		else
			logger.info("Midi-InPort is null!");

		// initMidi runs only after the receiver has been attached to the transmitter.
		if (midiReceiverAC != null)
		{
			midiReceiverAC.initMidi();
		}
	}

	/**
	 * On failure the controller is marked as not initialized and as cleaned up. On success it is
	 * marked as initialized and the cleanUped flag is cleared.
	 */
	public void init(int midiMappingIndex)
	{
		boolean succ = useMidiDeviceAndMapping(midiMappingIndex);

		if (!succ)
		{
			logger.warning("Error while using MIDI device on midiChoiceIndex " + midiMappingIndex);
		}

		isInitialized = succ;
		cleanUped = !succ;
	}

	@SuppressWarnings("unused")
	private boolean configMidiInputDevice()
	{
		return setMidiInPort(prefs.getMidiInputDevice(0));
	}

	/**
	 * A null device is accepted: the old port is closed and no port remains. Returns false if
	 * closing or opening throws. By then this.inPort already refers to the new device.
	 */
	public boolean setMidiInPort(MidiDevice inPort)
	{
		try
		{
			// close if open
			if (this.inPort != null && this.inPort.isOpen())
			{
				logger.info("Closing MidiDevice " + this.inPort);
				MidiManagerOldAndNewWay.closeDevice(this.inPort);
			}

			this.inPort = inPort;
			// Drops the cached transmitter, which belongs to the previous port.
			inTransmitter = null;
			if (this.inPort != null && !this.inPort.isOpen())
			{
				this.inPort.open();
				logger.info("Midi-Inport (" + this.inPort.getDeviceInfo().getName() + " opened");
			}

			return true;
		} catch (Exception e)
		{
			logger.log(Level.WARNING, "", e);
			return false;
		}
	}

	/**
	 * Tries the user-defined map first and returns as soon as a receiver built from it is
	 * installed. In every other case it falls back to the receiver class stored in preference slot
	 * 0, or clears the receiver and panel when that class name is null or empty.
	 */
	private void configMidiReceiver()
	{
		boolean isUserDefinedMidiMap = prefs.midi_isUseUserDefinedMidiMap();

		if (isUserDefinedMidiMap)
		{
			String midiMapFileName = prefs.midi_getUserDefindedMidiMapName();
			MidiMappingManager midiMappingManager = MidiMappingManager.getInstance();
			DeviceMidiMap midiMap = new DeviceMidiMap();
			File midiMapUserDirectory = SystemPreferences.getInstance().getMidiMapUserDirectory();
			File file = null;
			// find the XML file whose base name equals the user defined midi map name
			for (File candidate : midiMapUserDirectory.listFiles())
			{
				if (candidate.isFile())
				{
					String extension = HC_Persistence.getExtension(candidate.getAbsolutePath());
					for (String xmlExtension : FilenameExtensionFilterEnum.XML.filter.getExtensions())
					{
						if (extension != null && extension.equals(xmlExtension)
								&& FilenameUtils.getBaseName(candidate.getAbsolutePath()).equals(midiMapFileName))
						{
							file = candidate;
							break;
						}
					}
				}
			}
			if (file != null)
			{
				midiMap = (DeviceMidiMap) MidiAliasRegistry.getInstance().loadFromXML(file);
			}
			if (midiMap != null)
			{
				String deviceUMID = midiMap.deviceUMID;
				if (deviceUMID != null)
				{
					MidiDevice2 device = MidiDevice2.findByDeviceUMID(deviceUMID);
					Class<? extends MidiDeviceReceiver> receiverClass = device.receiverClass;
					if (receiverClass != null)
					{
						// Each stroke is keyed by itself, so a lookup with an equal stroke yields
						// the stored instance.
						Map<MidiStroke, MidiStroke> midiStrokeMap = new HashMap<MidiStroke, MidiStroke>();
						List<MidiInputEntry> midiInputEntryList = midiMap.midiInList;
						if (midiInputEntryList != null)
						{
							for (MidiInputEntry midiInputEntry : midiInputEntryList)
							{
								MidiStroke midiStroke = MidiStroke.getMidiStrokeFromMidiStrokeDAO(midiInputEntry);
								midiStrokeMap.put(midiStroke, midiStroke);
							}
							try
							{
								// Requires a public no-argument constructor. Reflection failures
								// fall through to the system mapping below.
								MidiDeviceReceiver midiReceiver = receiverClass.getDeclaredConstructor().newInstance();
								midiReceiver.setMidiStrokeMap(midiStrokeMap);
								setMidiInReceiver(midiReceiver);
								ConsoleModePanel midiInfoPanel = MidiDevice2.getInfoPanel(receiverClass.getName());
								setMidiInfoPanel(midiInfoPanel);
								return;
							} catch (InstantiationException e)
							{
								logger.log(Level.WARNING, "", e);
							} catch (IllegalAccessException e)
							{
								logger.log(Level.WARNING, "", e);
							} catch (NoSuchMethodException e)
							{
								e.printStackTrace();
							} catch (InvocationTargetException e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		// not isUserDefinedMidiMap || bad or error
		// check system mapping
		String midiControllerClass = prefs.getMidiMappingClass(0);

		logger.info(String.format("Using MidiController: %s", midiControllerClass));

		if (midiControllerClass != null && midiControllerClass.length() > 0)
		{
			MidiDeviceReceiver midiReceiver = MidiDevice2.createReceiver(midiControllerClass);
			setMidiInReceiver(midiReceiver);
			ConsoleModePanel midiInfoPanel = MidiDevice2.getInfoPanel(midiControllerClass);
			setMidiInfoPanel(midiInfoPanel);
		}
		else
		{
			setMidiInReceiver(null);
			setMidiInfoPanel(null);
		}
	}

	public ConsoleModePanel getMidiInfoPanel()
	{
		return midiInfoPanel;
	}

	/**
	 * A non-null panel reaches the widget only while the main GUI instance exists. A null panel
	 * always triggers showNoDeviceInfo.
	 */
	private void setMidiInfoPanel(ConsoleModePanel panel)
	{
		this.midiInfoPanel = panel;
		if (panel != null)
		{
			if (SolvaTo_GUI.instance != null)
			{
				WidgetManager midiManager = WidgetManager.getInstance();
				midiManager.midiWidget.setMidiInfoPanel(midiInfoPanel);
			}
		}
		else
		{
			WidgetManager midiManager = WidgetManager.getInstance();
			midiManager.midiWidget.showNoDeviceInfo();
		}
	}

	public MidiDeviceReceiver getMidiReceiverAC()
	{
		return midiReceiverAC;
	}

	/**
	 * start MidiController by opening input port
	 */
	public void start()
	{
		logger.info("Start MidiController");
		if (!inPort.isOpen())
		{
			try
			{
				inPort.open();
			} catch (MidiUnavailableException e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}
	}

	/**
	 * stop MidiController by closing input port
	 */
	public void stop()
	{
		if (inPort.isOpen())
		{
			inPort.close();
			inTransmitter = null;
		}
	}

	/**
	 * Closes any previous output port first. A null device makes open throw, so the call returns
	 * false, leaving outPort null.
	 */
	public boolean setMidiOutPort(MidiDevice outPort)
	{
		try
		{
			// close if open
			if (this.outPort != null)
			{
				try
				{
					this.outPort.close();
				} catch (Exception e)
				{
					logger.log(Level.WARNING, "", e);
				}
				logger.info("Midi-Outport (" + this.outPort.getDeviceInfo().getName() + " closed");
			}

			this.outPort = outPort;
			this.outPort.open();
			// The output receiver is fetched only after open succeeds, and is later closed by
			// cleanUp.
			this.midiOutReceiver = this.outPort.getReceiver();
			logger.info("Midi-Output (" + this.outPort.getDeviceInfo().getName() + " opened");
			return true;
		} catch (Exception e)
		{
			logger.log(Level.WARNING, "", e);
			return false;
		}
	}

	/**
	 * Looks up the alias of a device UMID in the definitions properties file.
	 * 
	 * @param deviceUMID
	 *            the device UMID
	 * @return the alias, or "no_device" if none is known
	 */
	public String getMidiDeviceIdentifier(String deviceUMID)
	{
		if (deviceUMID == null)
			return "no_device";

		String found = getMidiDeviceIdentifierMap().getProperty(deviceUMID);

		if (found != null)
			return found;

		return "no_device";
	}

	/*
	 * Attempt to detect a connected MIDI device automatically and store it in the preferences if one was found
	 */
	private void autoDetectMidiController()
	{
		Properties midiDeviceIdentifierMap = getMidiDeviceIdentifierMap();
		@SuppressWarnings("unused")
		String mappingXML = MidiPreferences.getInstance().getMidiMappingClass(0);
		Class<? extends MidiDeviceReceiver> midiReceiver = null;
		MidiDevice midiDevice = null;

		List<String> allValues = new ArrayList<String>();
		try
		{
			UsbDeviceLister usb = UsbDeviceLister.getInstance();
			String[] allKnownUMIDs = usb.listUsbDevices();
			int i = 0;
			for (String probe : allKnownUMIDs)
			{
				String alias = MidiDevice2.findDeviceUMID(probe);
				logger.info("MidiProductID " + i++ + ": " + probe);
				if (alias != null)
				{
					allValues.add(alias);
				}
			}
		} catch (UnsatisfiedLinkError e)
		{
			// native USB listing not available: try all known device ids
			allValues.addAll(midiDeviceIdentifierMap.stringPropertyNames());
		}

		for (MidiDevice midiInPort : getMidiInPorts())
		{
			String midiInDeviceID = getMidiDeviceID(midiInPort);
			for (String alias : allValues)
			{
				MidiDevice2 device = MidiDevice2.findByDeviceUMID(alias);
				if (device != null && device.productID != null && device.receiverClass != null)
				{
					logger.info(String.format("Midi Device recognized automatically: %s", midiInDeviceID));
					if (midiReceiver == null)
					{
						midiReceiver = device.receiverClass;
						midiDevice = midiInPort;
					}
					else
					{
						break;
					}
				}
			}
		}

		if (midiReceiver != null)
		{
			MidiPreferences.getInstance().setMidiMappingClass(0, midiReceiver);
			MidiPreferences.getInstance().setMidiInputDevice(0, midiDevice);
		}
	}

	/**
	 * Returns the lower-cased, trimmed device name used as the device id.
	 * 
	 * @param midiDevice
	 *            the device, may be null
	 * @return the device id, or null if no device is given
	 */
	public String getMidiDeviceID(MidiDevice midiDevice)
	{
		if (midiDevice == null)
			return null;

		Info deviceInfo = midiDevice.getDeviceInfo();

		return deviceInfo.getName().toLowerCase().trim();
	}

	/**
	 * Finds an output port whose device id matches the alias of the given device UMID.
	 * 
	 * @param deviceUMID
	 *            the device UMID
	 * @return the matching device, or null
	 */
	public MidiDevice getMidiOutDeviceByDeviceUMID(String deviceUMID)
	{
		deviceUMID = getMidiDeviceIdentifier(deviceUMID);

		List<MidiDevice> outPorts = getMidiOutPorts();

		for (MidiDevice midiPort : outPorts)
		{
			String myDeviceName = getMidiDeviceID(midiPort);

			if (Pattern.matches(deviceUMID, myDeviceName))
			{
				try
				{
					// Fetches the device again from its info and returns it only if it still
					// offers receivers.
					MidiDevice newMidiDevice = MidiSystem.getMidiDevice(midiPort.getDeviceInfo());
					if (newMidiDevice != null && newMidiDevice.getMaxReceivers() != 0)
					{
						return newMidiDevice;
					}
				} catch (MidiUnavailableException e)
				{
					logger.log(Level.WARNING, "", e);
				}
			}
		}

		return null;
	}

	/**
	 * Finds an input port whose device id matches the alias of the given device UMID.
	 * 
	 * @param deviceUMID
	 *            the device UMID
	 * @return the matching device, or null
	 */
	public MidiDevice getMidiInDeviceByDeviceUMID(String deviceUMID)
	{
		deviceUMID = getMidiDeviceIdentifier(deviceUMID);

		List<MidiDevice> inPorts = getMidiInPorts();

		for (MidiDevice midiPort : inPorts)
		{
			String myDeviceName = getMidiDeviceID(midiPort);
			if (Pattern.matches(deviceUMID, myDeviceName))
			{
				try
				{
					MidiDevice newMidiDevice = MidiSystem.getMidiDevice(midiPort.getDeviceInfo());
					if (newMidiDevice != null && newMidiDevice.getMaxTransmitters() != 0)
					{
						return newMidiDevice;
					}
				} catch (MidiUnavailableException e)
				{
					logger.log(Level.WARNING, "", e);
				}
			}
		}

		return null;
	}

	/**
	 * Builds the receiver and the info panel reflectively from the class names in the map. A
	 * failure leaves that part null instead of aborting.
	 */
	public void useMidiDeviceAndMapping(MidiDeviceObject midiDeviceObject, MidiMap midiMap)
	{
		// get the receiver class
		MidiDeviceReceiver midiDeviceReceiver = null;

		try
		{
			@SuppressWarnings("unchecked")
			Class<? extends MidiDeviceReceiver> receiverClass = (Class<? extends MidiDeviceReceiver>) Class.forName(midiMap.getMidiClasses().getReceiver());
			midiDeviceReceiver = receiverClass.getDeclaredConstructor().newInstance();
		} catch (ClassNotFoundException e)
		{
			logger.log(Level.WARNING, "", e);
		} catch (InstantiationException e)
		{
			logger.log(Level.WARNING, "", e);
		} catch (IllegalAccessException e)
		{
			logger.log(Level.WARNING, "", e);
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}

		// get the info panel class
		ConsoleModePanel midiInfoPanel = null;

		try
		{
			@SuppressWarnings("unchecked")
			Class<? extends ConsoleModePanel> infoClass = (Class<? extends ConsoleModePanel>) Class.forName(midiMap.getMidiClasses().getInfo());
			midiInfoPanel = infoClass.getDeclaredConstructor().newInstance();
		} catch (ClassNotFoundException e)
		{
			logger.log(Level.WARNING, "", e);
		} catch (InstantiationException e)
		{
			logger.log(Level.WARNING, "", e);
		} catch (IllegalAccessException e)
		{
			logger.log(Level.WARNING, "", e);
		} catch (NoSuchMethodException e)
		{
			logger.log(Level.WARNING, "", e);
		} catch (InvocationTargetException e)
		{
			logger.log(Level.WARNING, "", e);
		}

		// set the infos
		setMidiInPort(midiDeviceObject.getMidiInputDevice().getDevice());
		if (midiDeviceObject.getMidiOutputDevice() != null)
		{
			setMidiOutPort(midiDeviceObject.getMidiOutputDevice().getDevice());
		}
		setMidiInReceiver(midiDeviceReceiver);
		setMidiInfoPanel(midiInfoPanel);
	}

	/**
	 * Reads the device and the mapping URL from the given preference slot. Returns false when the
	 * URL, the device or the registered mapping is missing, or when the map fails to load; a load
	 * failure also shows an error dialog. Returns true only after the mapping has been applied.
	 */
	public boolean useMidiDeviceAndMapping(int midiChoiceindex)
	{
		MidiDevice midiDevice = prefs.getMidiInputDevice(midiChoiceindex);

		URL midiMappingURL = MidiPreferences.getInstance().getMidiMappingXML(midiChoiceindex);

		if (midiMappingURL == null)
		{
			return false;
		}

		// test mapping
		MidiMapping midiMapping = MidiMappingManager.getInstance().findMapping(midiMappingURL);

		if (midiDevice == null || midiMapping == null)
		{
			return false;
		}

		MidiDeviceObject midiDeviceObject = MidiDeviceManager.getInstance().createMidiDeviceObject(midiDevice, midiMapping);

		MidiMap midiMap;
		try
		{
			midiMap = MidiMap.load(midiMappingURL);
		} catch (MidiMapException e)
		{
			logger.log(Level.WARNING, "", e);
			JOptionPane.showMessageDialog(null, midiMappingURL, "Error in MidiMap", JOptionPane.ERROR_MESSAGE);

			return false;
		}

		// now set the midiDeviceAndMapping
		if (midiMap != null && midiDeviceObject != null)
		{
			useMidiDeviceAndMapping(midiDeviceObject, midiMap);
			return true;
		}
		return false;
	}

}
