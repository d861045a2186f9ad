/*
 * Keeps the lists of users and groups, which JAXB maps to a userdata element with users and groups
 * wrappers and a version attribute. load creates one shared instance lazily, either by reading
 * userdata.xml from the data directory or by filling it with default groups and accounts. Callers
 * change the live lists and then call save. save writes the file or, on a non-server instance in
 * multi-instance mode, sends the XML to the server through a retried call.
 */
package com.solvato.rights;

import com.solvato.preferences.SystemPreferences;
import com.solvato.p.client.ClientManager;
import com.solvato.p.client.RetriesExhaustedException;
import com.solvato.p.client.RetryCall;
import com.solvato.p.client.RetryHandler;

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

@XmlRootElement(name = "userdata")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserData implements UserDataStore {

    /**
     * Resolved once at class load from SystemPreferences. Both load and the defaults constructor
     * read this path, and the defaults constructor also deletes it.
     */
    public static File userDataFile = new File(SystemPreferences.getInstance().getUMDataDirectory(), "userdata.xml").getAbsoluteFile();
    @XmlElement(name = "user", required = true, type = User.class)
    @XmlElementWrapper(name = "users")
    private ArrayList<User> users = new ArrayList<User>();
    @XmlElement(name = "group", required = true, type = Group.class)
    @XmlElementWrapper(name = "groups")
    private ArrayList<Group> groups = new ArrayList<Group>();
    public static UserData instance;
    public final static int DEFAULT_VERSION = 0;
    @XmlAttribute(name="version")
    private int version=DEFAULT_VERSION;
    private static Logger logger = Logger.getLogger(UserData.class.getName());

    /**
     * Returns the existing instance, or reads the file on first use. Both methods lock the class,
     * so the nested call simply re-enters the same lock.
     */
    public static synchronized UserData getInstance() {
        return load(false, false);
    }

    /**
     * Builds a separate object from an XML string without touching instance. Any parse failure is
     * logged and yields null.
     */
    public static UserData fromXml(String xml) {
        try {
            return JAXB.unmarshal(new StreamSource(new StringReader(xml)), UserData.class);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
            return null;
        }

    }

    public static synchronized UserData load(boolean createDefaultData, boolean forceLoad) {
        if (instance == null || forceLoad) {
            // createDefaultData takes precedence over the file: the file is deleted and the new
            // defaults are saved at once.
            if (createDefaultData) {
                instance = new UserData(true);
            } else {
                if (userDataFile.exists()) {
                    try {
                        instance = JAXB.unmarshal(userDataFile, UserData.class);
                    } catch (Exception e) {
                        logger.log(Level.WARNING, "", e);
                        // An unreadable file is replaced in memory only. Defaults are built but
                        // not saved, so the broken file stays on disk until the next save.
                        instance = new UserData();
                        instance.createDefaults();
                    }
                } else {
                    instance = new UserData(true);
                }
            }
        }
        return instance;
    }

    public static void print(UserData userData) {
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(UserData.class);

            Marshaller jaxbMarshaller = jaxbContext.createMarshaller();

            jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            jaxbMarshaller.marshal(userData, System.out);

        } catch (JAXBException exception) {
            Logger.getLogger(UserData.class.getName()).log(Level.SEVERE, "marshallExample threw JAXBException", exception);
        }
    }


    @Override
    public void save() {
        // A single instance or the server itself writes userdata.xml. Only a non-server instance
        // in multi-instance mode sends the data to the server instead.
        if(SystemPreferences.getInstance().fa_isMultiInstanceMode() && !SystemPreferences.getInstance().fa_isServerInstance()) {
            try {
                final String xmlFile=toXml();
                // The call reads the connection from ClientManager when it runs rather than
                // capturing it. If retries run out, the failure is only logged and nothing is
                // stored locally.
                new RetryHandler<Boolean>(ClientManager.getInstance().getConnection(), new RetryCall<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        return ClientManager.getInstance().getConnection().submitXml(xmlFile);
                    }
                }).execute();
            } catch (RetriesExhaustedException e) {
                logger.log(Level.WARNING, "", e);
            }
        }else {
            try {
                JAXBContext jaxbContext = JAXBContext.newInstance(UserData.class, UserDataStore.class, User.class, Group.class);

                Marshaller jaxbMarshaller = jaxbContext.createMarshaller();

                jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
                jaxbMarshaller.marshal(this, userDataFile);
            } catch (JAXBException exception) {
                logger.log(Level.WARNING, "", exception);
            }

        }
    }

    /**
     * Produces the same formatted XML the file would hold. It logs and returns null when
     * marshalling fails.
     */
    public String toXml(){
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(UserData.class, User.class, Group.class);

            Marshaller jaxbMarshaller = jaxbContext.createMarshaller();

            StringWriter sw = new StringWriter();

            jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            jaxbMarshaller.marshal(this, sw);
            return sw.toString();
        } catch (JAXBException exception) {
            logger.log(Level.WARNING, "", exception);
        }
        return null;
    }

    @Override
    public ArrayList<User> getUsers() {
        // Returns the live list, so every caller sees changes at once; they are persisted only by
        // save.
        return users;
    }

    @Override
    public ArrayList<Group> getGroups() {
        return groups;
    }

    /**
     * No-argument constructor for JAXB, which then fills the fields from XML. It creates no
     * defaults.
     */
    private UserData() {
    }

    /**
     * With true, this deletes any existing file, builds the defaults and saves them. In client
     * mode that save goes to the server instead of the file.
     */
    private UserData(boolean createDefault) {
        if (createDefault) {
            if (userDataFile.exists()) {
                userDataFile.delete();
            }
            createDefaults();
            save();
        }
    }

    /**
     * Clears both lists first, so only the defaults remain. Admin belongs to both groups, Guest
     * only to Guest, and both accounts get the same hash literal.
     */
    private void createDefaults() {
        logger.info("Create defaults users and groups");
        users.clear();
        groups.clear();

        Group adminGroup = new Group("Administrator", Right.ALL);
        groups.add(adminGroup);
        Group guestGroup = new Group("Guest", Right.QUIT_SOLVATO);
        groups.add(guestGroup);

        // Default accounts start with the hash of an empty password
        User adminUser = new User("Admin", "d41d8cd98f00b204e9800998ecf8427e", null, adminGroup, guestGroup);
        users.add(adminUser);

        User guestUser = new User("Guest", "d41d8cd98f00b204e9800998ecf8427e", null, guestGroup);
        users.add(guestUser);
    }

    @Override
    public void removeGroup(Group group) {
        groups.remove(group);
    }

    @Override
    public boolean addUser(User user) {
        return users.add(user);
    }

    @Override
    public void removeUser(User user) {
        users.remove(user);
    }

    @Override
    public User findUser(String username) {
        // Linear, case-sensitive search by exact name. The first match wins, and null means there
        // is no such user.
        if (users == null) {
            return null;
        }
        for (User user : users) {
            if (user.getName().equals(username)) {
                return user;
            }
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
