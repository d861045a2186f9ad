/*
 * Holds the users and groups, which JAXB maps to a userdata element with users and groups wrappers
 * and a version attribute. getInstance creates one shared instance lazily by reading userdata.xml
 * from the data directory. If that file is unreadable, it is moved aside to a timestamped backup
 * and saved defaults are created; if there is no file, defaults are created as well. Callers edit
 * the live lists and then call save, which writes the file or, on a non-server instance in
 * multi-instance mode, sends the XML to the server through a retried call.
 */
package com.solvato.usermanagement;

import com.solvato.preferences.SystemPreferences;
import com.solvato.remote.RetryHandler;
import com.solvato.remote.RetryableCall;
import com.solvato.remote.ServerConnection;
import com.solvato.remote.ServerUnavailableException;

import jakarta.xml.bind.JAXB;
import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

/**
 * Container and manager for user- and group-information.
 * A User can belong to different Groups at the same time.
 * Groups contain different UserRights.
 */
@XmlRootElement(name = "userdata")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserData implements UserRepository {
    /**
     * Written as the version attribute. A new object starts at 0.
     */
    public static final int VERSION_1 = 0;

    /**
     * Data file
     */
    public static File file = new File(SystemPreferences.getInstance().getUMDataDirectory(), "userdata.xml").getAbsoluteFile();

    /**
     * Class instance
     */
    public static UserData instance;

    /**
     * Debug logger
     */
    private static Logger logger = Logger.getLogger(UserData.class.getName());

    /**
     * User objects
     */
    @XmlElementWrapper(name = "users")
    @XmlElement(name = "user", required = true, type = User.class)
    private ArrayList<User> users = new ArrayList<User>();

    /**
     * Group objects
     */
    @XmlElementWrapper(name = "groups")
    @XmlElement(name = "group", required = true, type = Group.class)
    private ArrayList<Group> groups = new ArrayList<Group>();

    @XmlAttribute(name = "version")
    private int version = UserData.VERSION_1;

    /**
     * No-argument constructor used by JAXB, which then fills the fields from XML. It creates no
     * defaults.
     */
    private UserData() {
    }

    /**
     * With true, this builds the defaults, which also deletes the existing file, and saves them at
     * once. In client mode that save goes to the server.
     */
    private UserData(boolean createDefaultData) {
        if (createDefaultData) {
            createDefaultUserData();
            save();
        }
    }

    /**
     * Return singleton instance
     *
     * @return Singleton object
     */
    public static synchronized UserData getInstance() {
        // Both getInstance methods lock the class, so this nested call re-enters the same lock.
        return getInstance(false, false);
    }


    /**
     * Returns a separate object and leaves instance untouched. Any failure is logged and gives
     * null.
     */
    public static UserData fromXML(String xml) {
        UserData data = null;
        try {
            // Parse without DTDs and external entities
            XMLInputFactory inputFactory = XMLInputFactory.newFactory();
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            XMLStreamReader reader = inputFactory.createXMLStreamReader(new StringReader(xml));
            // A new JAXBContext is made on each call. Unmarshalling with a declared type returns a
            // JAXBElement, and its value is the object.
            data = JAXBContext.newInstance(UserData.class).createUnmarshaller().unmarshal(reader, UserData.class).getValue();
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        return data;
    }

    /**
     * Return singleton instance
     *
     * @param force   If true, create new (default) instance in any case
     * @param loadNew If true, replace an existing instance
     * @return Singleton object
     */
    public static synchronized UserData getInstance(boolean force, boolean loadNew) {
        // force applies only when there is no instance yet or loadNew is true. Otherwise both
        // flags are ignored and the current instance is returned.
        if (instance == null || loadNew) {
            if (force) {
                instance = new UserData(true);
            } else {
                // Without force, an existing file is read. A missing file leads to defaults that
                // are saved immediately.
                if (file.exists()) {
                    try {
                        instance = JAXB.unmarshal(file, UserData.class);
                    } catch (Exception e) {
                        logger.log(Level.WARNING, "", e);
                        // The rename comes first so the default creation below, which deletes the
                        // file, cannot destroy the unreadable data. The backup is named like
                        // userdata.xml.<millis>.bak. The result of renameTo is ignored, so if the
                        // rename fails the later delete removes the file.
                        file.renameTo(new File(file.getPath() + "." + System.currentTimeMillis() + ".bak"));
                        // Create default userdata file, so that something can be edited
                        instance = new UserData(true);
                    }
                } else {
                    instance = new UserData(true);
                }
            }
        }
        return instance;
    }

    /**
     * Example for using marshall
     *
     * @param myData Object to be marshalled
     */
    public static void marshallExample(UserData myData) {
        JAXBContext context;
        try {
            context = JAXBContext.newInstance(UserData.class);
            Marshaller m = context.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.marshal(myData, System.out);
        } catch (JAXBException e) {
            Logger.getLogger(UserData.class.getName()).log(Level.SEVERE, "marshallExample threw JAXBException", e);
        }
    }

    /**
     * Serialize user and group data to XML file.
     */
    public void save() {

        // A single instance or the server instance writes userdata.xml. Only a non-server instance
        // in multi-instance mode hands the XML to the server.
        if (!SystemPreferences.getInstance().fa_isMultiInstanceMode() || SystemPreferences.getInstance().fa_isServerInstance()) {
            JAXBContext context;
            try {
                // Besides the classes toXML uses, this context also lists UserRepository.
                context = JAXBContext.newInstance(UserData.class, UserRepository.class, User.class, Group.class);
                Marshaller m = context.createMarshaller();
                m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                m.marshal(this, file);
            } catch (JAXBException e) {
                logger.log(Level.WARNING, "", e);
            }
        } else {
            try {
                String xmlFile = toXML();
                ServerConnection sc = ServerConnection.getInstance();
                // The retried call looks up ServerConnection again when it runs instead of reusing
                // sc. A ServerUnavailableException is only logged, and nothing is written locally.
                new RetryHandler<>(sc.getClientManager(false), new RetryableCall() {
                    @Override
                    public Object call() throws Exception {
                        ServerConnection sc = ServerConnection.getInstance();
                        return sc.getClientManager(false).loadXml(xmlFile);
                    }
                }).execute();
            } catch (ServerUnavailableException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
    }

    /**
     * Produces the same formatted XML the file would contain. It logs and returns null when
     * marshalling fails.
     */
    public String toXML() {
        JAXBContext context;
        String xml = null;

        try {
            context = JAXBContext.newInstance(UserData.class, User.class, Group.class);
            Marshaller m = context.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            StringWriter sw = new StringWriter();
            m.marshal(this, sw);
            xml = sw.toString();
        } catch (JAXBException e) {
            logger.log(Level.WARNING, "", e);
        }
        return xml;
    }

    /**
     * Returns the list of users
     *
     * @return User objects
     * @see UserRepository#getUsers()
     */
    @Override
    public ArrayList<User> getUsers() {
        // The live list is returned, so edits are visible to every caller and are kept only after
        // save.
        return users;
    }

    /**
     * Return the list of groups
     *
     * @return Group objects
     */
    public ArrayList<Group> getGroups() {
        return groups;
    }

    /**
     * Create default user data (Users: Admin and Guest, both with empty password)
     */
    private void createDefaultUserData() {
        logger.info("Create defaults users and groups");
        // Deleting here means every default creation, including the fallback after an unreadable
        // file, removes the old file before saving.
        if (file.exists()) {
            file.delete();
        }
        // Clearing first leaves exactly the defaults. Admin joins both groups, Guest joins only
        // Guest, and both accounts share the same hash literal.
        users.clear();
        groups.clear();
        Group adminGroup = new Group("Administrator", UserRightsEnum.ALL);
        groups.add(adminGroup);
        Group guestGroup = new Group("Guest", UserRightsEnum.QUIT_SOLVATO);
        groups.add(guestGroup);
        User admin = new User("Admin", "d41d8cd98f00b204e9800998ecf8427e", null, adminGroup, guestGroup);
        users.add(admin);
        User guest = new User("Guest", "d41d8cd98f00b204e9800998ecf8427e", null, guestGroup);
        users.add(guest);
    }

    public void removeGroup(Group group) {
        groups.remove(group);
    }

    /**
     * Adds a new user.
     *
     * @param user New user
     */
    public boolean addUser(User user) {
        return users.add(user);
    }

    /**
     * Removes the given user
     *
     * @param user To-be-removed user
     */
    public void removeUser(User user) {
        users.remove(user);
    }

    /**
     * Returns the first User that has the passed userName
     *
     * @param userName Userdata of the User to return
     * @return User object or null
     * @see UserRepository#getUserByUserName(String)
     */
    @Override
    public User getUserByUserName(String userName) {
        // Linear, case-sensitive search. The first user with that exact name wins, and null is
        // returned if there is none.
        if (users == null)
            return null;
        for (User user : users) {
            if (user.getName().equals(userName))
                return user;
        }
        return null;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
