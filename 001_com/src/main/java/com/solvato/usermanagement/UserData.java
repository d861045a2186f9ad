/*
 * Holds all users and groups as one JAXB-bound singleton persisted to userdata.xml in the
 * application's data directory. getInstance loads the file on first use, or when asked to. When
 * the file is absent or cannot be read, it falls back to a freshly written default set of users
 * and groups. Changes are made in memory through the UserStore methods and persist only when save
 * is called. save writes the file locally or, for a client in multi-instance mode, uploads the XML
 * text to the server instead; fromXML parses such text without touching the singleton.
 */
package com.solvato.usermanagement;

import com.solvato.multiinstance.client.CoverImageResampler;
import com.solvato.multiinstance.client.CoverResampleException;
import com.solvato.multiinstance.client.FetchCallback;
import com.solvato.multiinstance.client.ResultFetcher;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXB;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.transform.stream.StreamSource;

/**
 * Speichert sämtliche Benutzer und Gruppen in der Datei userdata.xml.
 */
@XmlRootElement(name = "userdata")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserData implements UserStore {

	public static final int VERSION_1 = 0;
	/**
	 * Resolved once when the class initializes, so the data directory must be known by then.
	 */
	public static File file = new File(SystemPreferences.getInstance().getUMDataDirectory(), "userdata.xml").getAbsoluteFile();
	public static UserData instance;
	private static Logger logger = Logger.getLogger(UserData.class.getName());

	// Liste von Benutzern
	@XmlElement(name = "user", required = true, type = User.class)
	@XmlElementWrapper(name = "users")
	private ArrayList<User> users;

	// Liste von Gruppen
	@XmlElement(name = "group", required = true, type = Group.class)
	@XmlElementWrapper(name = "groups")

	private ArrayList<Group> groups;

	@XmlAttribute(name = "version")
	private int version = UserData.VERSION_1;

	/**
	 * Used by JAXB when reading XML; it creates empty lists and writes nothing.
	 */
	private UserData() {
		this.users = new ArrayList<User>();
		this.groups = new ArrayList<Group>();

	}

	/**
	 * With createDefaultData the defaults are built and saved immediately, which overwrites the
	 * local file or uploads the defaults.
	 */
	private UserData(final boolean createDefaultData) {
		this.users = new ArrayList<User>();
		this.groups = new ArrayList<Group>();
		if (createDefaultData) {

			this.createDefaultUserData();
			this.save();
		}

	}


	public synchronized static UserData getInstance() {
		return UserData.getInstance(false, false);
	}

	public static UserData fromXML(final String xml) {
		try {
			return JAXB.unmarshal(new StreamSource(new StringReader(xml)), UserData.class);
		}
		catch (final Exception e) {
			UserData.logger.log(Level.WARNING, "", e);
			return null;
		}
	}

	/**
	 * Reuses the singleton unless none exists or loadNew is set. createDefaultData forces a reset
	 * to defaults. Otherwise a missing file yields defaults, and an unreadable file is first
	 * renamed to a backup with a millisecond timestamp suffix, e.g. userdata.xml.<millis>.bak,
	 * before defaults replace it.
	 */
	public synchronized static UserData getInstance(final boolean createDefaultData, final boolean loadNew) {
		if (UserData.instance == null || loadNew) {

			if (createDefaultData) {
				UserData.instance = new UserData(true);

			}
			else {
				if (!UserData.file.exists()) {
					UserData.instance = new UserData(true);

				}
				else {
					try {
						UserData.instance = JAXB.unmarshal(UserData.file, UserData.class);
					}
					catch (final Exception e) {
						UserData.logger.log(Level.WARNING, "", e);
						UserData.file.renameTo(new File(UserData.file.getPath() + "." + System.currentTimeMillis() + ".bak"));
						UserData.instance = new UserData(true);
					}
				}
			}

		}
		return UserData.instance;
	}

	public static void marshallExample(final UserData userData) {
		try {
			final JAXBContext context = JAXBContext.newInstance(UserData.class);
			final Marshaller marshaller = context.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(userData, System.out);
		}
		catch (final JAXBException exception) {
			Logger.getLogger(UserData.class.getName()).log(Level.SEVERE, "marshallExample threw JAXBException", exception);
		}
	}

	/**
	 * Only a client instance in multi-instance mode uploads; a server instance or a
	 * single-instance setup writes the local file. The upload's result from fetch is discarded,
	 * and failures on either path are only logged.
	 */
	@Override
	public void save() {
		// Client-Instanzen im Multi-Instanz-Modus speichern über den Server
		if(SystemPreferences.getInstance().fa_isMultiInstanceMode()
				&& SystemPreferences.getInstance().fa_isServerInstance() == false) {
			try {
				final String xmlFile = this.toXML();
				new ResultFetcher<>(CoverImageResampler.getInstance().getClient(), new FetchCallback() {
					public Boolean upload() throws Exception {
						return CoverImageResampler.getInstance().getClient().uploadUserData(xmlFile);
					}
					@Override
					public Object call() throws Exception {
						return this.upload();
					}
				}).fetch();

			}
			catch (final CoverResampleException e) {
				UserData.logger.log(Level.WARNING, "", e);
			}
		}
		else {
			try {
				final JAXBContext context = JAXBContext.newInstance(UserData.class, UserStore.class, User.class, Group.class);
				final Marshaller m = context.createMarshaller();
				m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
				m.marshal(this, UserData.file);
			}
			catch (final JAXBException e) {
				UserData.logger.log(Level.WARNING, "", e);
			}
		}
	}

	/**
	 * Returns null when marshalling fails, after logging the error.
	 */
	public String toXML() {
		try {

			final JAXBContext context = JAXBContext.newInstance(UserData.class, User.class, Group.class);
			final Marshaller m = context.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			final StringWriter sw = new StringWriter();
			m.marshal(this, sw);
			return sw.toString();
		}
		catch (final JAXBException e) {
			UserData.logger.log(Level.WARNING, "", e);
			return null;
		}
	}

	@Override
	public ArrayList<User> getUsers() {
		return this.users;
	}

	@Override
	public ArrayList<Group> getGroups() {
		return this.groups;
	}

	/**
	 * Deletes the existing file first and replaces both lists, so all stored users are lost and
	 * the caller must save afterwards. Both default users start with the same fixed password hash.
	 * Admin belongs to both groups, so it holds ALL as well as the guest right.
	 */
	private void createDefaultUserData() {
		UserData.logger.info("Create defaults users and groups");
		if (UserData.file.exists()) {
			UserData.file.delete();
		}
		this.users.clear();
		this.groups.clear();
		// Default-Admin Benutzer + Gruppe
		final Group adminGroup = new Group("Administrator", UserRightsEnum.ALL); // ALLE Rechte
		this.groups.add(adminGroup);
		// Default-Guest Benutzer + Gruppe
		final Group guestGroup = new Group("Guest", UserRightsEnum.QUIT_SOLVATO); // lediglich Programm beenden
		this.groups.add(guestGroup);

		final User adminUser = new User("Admin", "d41d8cd98f00b204e9800998ecf8427e", null, adminGroup, guestGroup);

		this.users.add(adminUser);
		final User guestUser = new User("Guest", "d41d8cd98f00b204e9800998ecf8427e", null, guestGroup);
		this.users.add(guestUser);
	}

	/**
	 * Removes the group only from this list; users that still list it keep their reference.
	 */
	@Override
	public void removeGroup(final Group group) {
		this.groups.remove(group);
	}

	/**
	 * Always appends, even when a user with the same name exists, and returns true as
	 * ArrayList.add does.
	 */
	@Override
	public boolean addUser(final User user) {
		return this.users.add(user);

	}

	@Override
	public void removeUser(final User user) {
		this.users.remove(user);
	}


	/**
	 * Linear, case-sensitive search that returns the first user whose name matches, or null.
	 */
	@Override
	public User getUserByUserName(final String username) {
		if (this.users == null) {
			return null;
		}
		for(final User user : this.users){
			if(user.getName().equals(username)){
				return user;
			}
		}
		return null;
	}


	public int getVersion() {
		return this.version;
	}

	public void setVersion(final int version) {
		this.version = version;
	}

}
