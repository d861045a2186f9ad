/*
 * Models a login account with a name, a password, a picture and the groups it belongs to, mapped
 * to XML field by field through JAXB. Groups are written as their names and resolved on reading to
 * the Group objects that carry those IDs. The picture is held as a full image plus lazily scaled
 * 16x16 and 24x24 copies. setImage and setImageChoice clear those copies so they are rebuilt, and
 * a user with no picture shows a shared default image.
 */
package com.solvato.usermanagement;

import com.solvato.gui.components.UMImageChooserChoice;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlIDREF;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.awt.Image;
import java.awt.geom.Point2D;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Represents a user
 */
@XmlRootElement(name = "user")
@XmlAccessorType(XmlAccessType.FIELD)
public class User {
    /**
     * Login name.
     */
    @XmlAttribute(name = "name", required = true)
    private String name;
    /**
     * Login password.
     */
    @XmlAttribute(name = "password", required = true)
    private String password;

    /**
     * User image
     */
    @XmlAttribute(name = "originalImageURL", required = false)
    private URL originalImageURL;
    /**
     * User image
     */
    @XmlAttribute(name = "image", required = false)
    private Image image;

    /**
     * Groups this User belongs to.
     */
    @XmlElementWrapper(name = "groups")
    @XmlElement(name = "group", required = true)
    @XmlIDREF
    private ArrayList<Group> groups;
    /**
     * If a User needs an Image but doesn't have one, he gets this pre-allocated dummy Image.
     */
    private static Image defaultImage = new ImageIcon(User.class.getResource("/res/pics/icons/user-icon.png")).getImage();

    /**
     * Dummy name
     */
    public static final String UNKNOWN = "unknown";

    /**
     * Offset and scale come from the image chooser and are kept so getImageChoice can hand them
     * back. The offset is stored as "x,y" text through Point2DAdapter, and the scale starts at
     * 1.0.
     */
    @XmlAttribute(name = "imageOffset", required = false)
    @XmlJavaTypeAdapter(Point2DAdapter.class)
    private Point2D imageOffset;

    @XmlAttribute(name = "imageScale", required = false)
    private double imageScale = 1.0;

    /**
     * Cached scaled images
     */
    @XmlElement(name = "image16x16")
    private Image image16x16;

    @XmlElement(name = "image24x24")
    private Image image24x24;

    public Point2D getImageOffset() {
        return imageOffset;
    }

    public void setImageOffset(Point2D.Double imageOffset) {
        this.imageOffset = imageOffset;
    }

    public ArrayList<Group> getGroups() {
        return groups;
    }

    /**
     * Used by JAXB. It leaves groups null, so getGroups returns null until setGroup or setGroups
     * creates the list.
     */
    public User() {
    }

    /**
     * Unique identifier is the name, so access to name is only through Getter/Setter
     *
     * @param obj Object to be compared
     * @return true, if object equals
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj instanceof User) {
            User u = (User) obj;
            // Equality uses only the name, so two users with the same name and different passwords
            // are equal.
            return u.getName().equals(getName());
        }
        return super.equals(obj);
    }

    /**
     * Constructor. Creates a new User object with a given
     * login name, password and any set of groups this user belongs to.
     *
     * @param name      Login name
     * @param password  Password
     * @param imageFile Path to the image to be associated to the user
     * @param groups    Groups this user belongs to
     */
    public User(String name, String password, URL imageFile, Group... groups) {
        this.name = name;
        this.password = password;
        // With no URL, the shared default image is used and no URL is kept. Otherwise the image is
        // loaded from the URL through ImageIcon.
        if (imageFile == null) {
            this.image = defaultImage;
            this.originalImageURL = null;
        } else {
            originalImageURL = imageFile;
            this.image = new ImageIcon(originalImageURL).getImage();
        }

        // Copies the varargs into a new list, so later setGroup and removeGroup calls leave the
        // caller's array alone. A null array gives an empty list.
        this.groups = new ArrayList<>();
        if (groups != null) {
            for (final Group g : groups) {
                this.groups.add(g);
            }
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public URL getOriginalImageURL() {
        return originalImageURL;
    }

    public void setOriginalImageURL(URL originalImageURL) {
        this.originalImageURL = originalImageURL;
    }

    public ImageIcon getImageIcon() {
        return new ImageIcon(getImage());
    }

    /**
     * Falls back to the default image, so this never returns null and the scaled getters always
     * have something to scale.
     */
    public Image getImage() {
        if (image == null)
            return defaultImage;
        else
            return image;
    }

    public void setImage(Image image) {
        this.image = image;
        // Clearing both cached copies makes the next getImage16x16 and getImage24x24 rescale from
        // the new picture instead of returning the old one.
        this.image24x24 = null;
        this.image16x16 = null;
    }

    public ImageIcon getImage16x16() {
        Image i = getImage();
        // Scales once per picture: the first call stores a 16x16 copy, and later calls reuse it
        // until setImage clears it. Each call wraps the copy in a new ImageIcon.
        if (i != null && image16x16 == null) {
            image16x16 = i.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
        }
        return new ImageIcon(image16x16);
    }

    public ImageIcon getImage24x24() {
        Image i = getImage();
        if (i != null && image24x24 == null) {
            image24x24 = i.getScaledInstance(24, 24, Image.SCALE_SMOOTH);
        }
        return new ImageIcon(image24x24);
    }

    public void setImageChoice(UMImageChooserChoice choice) {
        // Goes through setImage so the cached copies are cleared, then overwrites URL, offset and
        // scale from the choice.
        setImage(choice.image);
        this.originalImageURL = choice.originalImagePath;
        this.imageOffset = choice.imageOffset;
        this.imageScale = choice.imageScale;
    }

    public UMImageChooserChoice getImageChoice() {
        // Passes the image field, not getImage(), so a user with no picture of its own yields a
        // choice whose image is null rather than the default.
        return new UMImageChooserChoice(image, imageOffset, imageScale, originalImageURL);
    }

    public Icon getIcon() {
        return getImage16x16();
    }

    public void setGroups(ArrayList<Group> groups) {
        this.groups = groups;
    }

    public double getImageScale() {
        return imageScale;
    }

    public void setImageScale(double imageScale) {
        this.imageScale = imageScale;
    }

    public void setGroup(Group group) {
        // Creates the list when it is missing and skips a group that is already present by name.
        // Adding a second group with an existing name does nothing.
        if(groups==null) {
            groups = new ArrayList<>();
        }
        if(!getGroups().contains(group)) {
            getGroups().add(group);
        }
    }

    public void removeGroup(Group group) {
        getGroups().remove(group);
    }
}
