/*
 * Models a user with a name, a stored password hash, group memberships and a picture, bound to XML
 * by JAXB, where each group is written as a reference to the group's name ID rather than as a
 * copy. The picture falls back to a shared default icon whenever none is set. The 16x16 and 24x24
 * scaled versions are produced lazily and cached until setImage replaces the source.
 * setImageChoice and getImageChoice move picture, path, offset and scale together to and from an
 * ImageChoice.
 */
package com.solvato.usermanagement;

import com.solvato.gui.components.ImageChoice;

import java.awt.Image;
import java.awt.geom.Point2D;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Benutzer mit Name, Passwort, optionalem Bild und den Gruppen, zu denen er gehört.
 */

@XmlRootElement(name = "user")
@XmlAccessorType(XmlAccessType.FIELD)
public class User {

	// Benutzername
	@XmlAttribute(required = true)
	private String name;

	// Passwort als MD5 Hash
	@XmlAttribute(name = "password",required = true)
	private String password;

	// Optional: URL zum originalen Bild
	@XmlAttribute(name = "originalImageURL", required = false)
	private URL		originalImageURL;

	// Optional: Benutzerbild
	@XmlAttribute(name = "image", required = false)
	private Image	image;

	public static final String UNKNOWN = "unknown";

	// Liste von Gruppen, zu denen der Benutzer gehört
	@XmlElement(name = "group", required = true)
	@XmlElementWrapper(name = "groups")
	@XmlIDREF
	private ArrayList<Group> groups;

	/**
	 * Loaded once when the class initializes, from a classpath resource, and shared by every user
	 * without a picture of its own.
	 */
	private static Image defaultImage = new ImageIcon(User.class.getResource("/res/pics/icons/user-icon.png")).getImage();
	@XmlAttribute(name = "imageOffset", required = false)
	@XmlJavaTypeAdapter(Point2DAdapter.class)
	private Point2D imageOffset;
	@XmlAttribute(name ="imageScale")
	private double imageScale = 1.0d;

	/**
	 * Lazy cache filled by getImage16x16, like image24x24 below; setImage resets both to null so
	 * the next call scales the new picture.
	 */
	@XmlElement(name="image16x16")
	private Image image16x16;

	@XmlElement(name="image24x24")
	private Image image24x24;

	public Point2D getImageOffset() {
		return this.imageOffset;
	}
	public void setImageOffset(final java.awt.geom.Point2D.Double imageOffset) {
		this.imageOffset = imageOffset;
	}
	public ArrayList<Group> getGroups() {
		return this.groups;
	}

	public User() {
	}

	/**
	 * Users are equal when their names match, so list contains and remove calls find users by
	 * name; the argument's name must not be null.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		else if (obj instanceof User) {
			final User objUser = (User)obj;
			return objUser.getName().equals(this.getName());
		}
		else {
			return super.equals(obj);
		}
	}

	/**
	 * A null imageFile selects the shared default picture and clears the original URL; otherwise
	 * the picture is loaded from the URL through ImageIcon. A null groups array leaves an empty
	 * group list.
	 */
	public User(final String name, final String password, final URL imageFile, final Group... groups) {
		this.name = name;
		this.password = password;
		if (imageFile == null) {
			this.image = defaultImage;
			this.originalImageURL = null;
		}
		else {
			this.originalImageURL = imageFile;
			this.image = new ImageIcon(this.originalImageURL).getImage();
		}
		this.groups = new ArrayList<Group>();
		if (groups != null) {
			for (final Group group : groups) {
				this.groups.add(group);
			}
		}
	}

	@Override
	public String toString() {
		return this.name;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public URL getOriginalImageURL() {
		return this.originalImageURL;
	}

	public void setOriginalImageURL(final URL originalImageURL) {
		this.originalImageURL = originalImageURL;
	}

	public ImageIcon getImageIcon() {
		return new ImageIcon(this.getImage());
	}

    /**
     * Falls back to the shared default when no picture is set, e.g. after JAXB reads a user
     * without an image attribute.
     */
    public Image getImage() {
        if (this.image == null) {
                return User.defaultImage;
        }
        return this.image;
    }

	public void setImage(final Image image) {
		this.image = image;
		this.image24x24 = null;
		this.image16x16 = null;
	}

	public ImageIcon getImage16x16(){
        final Image timage = this.getImage();
		// Scales only on the first call after a picture change; later calls reuse the cached
		// instance.
		if (timage != null && this.image16x16 == null) {
		    this.image16x16 = timage.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
		}
		return new ImageIcon(this.image16x16);
	}

	public ImageIcon getImage24x24(){
	    final Image timage = this.getImage();
	    if (timage != null && this.image24x24 == null) {
	        this.image24x24 = timage.getScaledInstance(24, 24, Image.SCALE_SMOOTH);
	    }
	    return new ImageIcon(this.image24x24);
	}

	public void setImageChoice(final ImageChoice choice) {
		this.setImage(choice.image);
		this.originalImageURL = choice.imagePath;
		this.imageOffset = choice.imageOffset;
		this.imageScale = choice.imageScale;
	}

	/**
	 * Uses the raw image field, so a user without a picture yields a choice with a null image
	 * rather than the default.
	 */
	public ImageChoice getImageChoice() {
		return new ImageChoice(this.image, this.imageOffset, this.imageScale, this.originalImageURL);
	}

	public Icon getIcon() {
		return this.getImage16x16();
	}

	public void setGroups(final ArrayList<Group> groups) {
		this.groups = groups;


	}

	public double getImageScale() {
		return this.imageScale;
	}
	public void setImageScale(final double imageScale) {
		this.imageScale = imageScale;
	}

	/**
	 * Creates the list when it is missing and adds the group only if no group with the same name
	 * is present, so repeated calls add it once.
	 */
	public void setGroup(final Group group) {
		if(this.groups == null){
			this.groups = new ArrayList<Group>();
		}
		if(!this.getGroups().contains(group)){
			this.getGroups().add(group);
		}
	}

	/**
	 * Unlike setGroup, this expects the group list to exist; it removes the first group with an
	 * equal name.
	 */
	public void removeGroup(final Group group) {
		this.getGroups().remove(group);
	}

}
