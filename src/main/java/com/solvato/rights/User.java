/*
 * Represents a login account for JAXB: name, password, groups referenced by name, and a picture
 * with offset and scale. When no picture is set, a shared default icon stands in. Scaled 16- and
 * 24-pixel copies are built on demand and cached until the picture changes. Image settings move to
 * and from an ImageChoice through copyFrom and toSnapshot.
 */
package com.solvato.rights;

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

@XmlRootElement(name = "user")
@XmlAccessorType(XmlAccessType.FIELD)
public class User {

	@XmlAttribute(required = true)
	private String name;

	@XmlAttribute(name = "password", required = true)
	private String password;

	@XmlAttribute(name = "originalImageURL", required = false)
	private URL imageUrl;

	@XmlAttribute(name = "image", required = false)
	private Image image;

	public static final String defaultName = "unknown";

	/**
	 * Written as IDREFs to each Group's name, so the referenced groups must appear in the same XML
	 * document to resolve on load.
	 */
	@XmlElement(name = "group", required = true)
	@XmlElementWrapper(name = "groups")
	@XmlIDREF
	private ArrayList<Group> groups;

	/**
	 * Loaded once from the classpath when the class initializes, and shared by every user without
	 * a picture.
	 */
	private static Image defaultImage = new ImageIcon(User.class.getResource("/res/pics/icons/user-icon.png")).getImage();

	@XmlAttribute(name = "imageOffset", required = false)
	@XmlJavaTypeAdapter(Point2DAdapter.class)
	private Point2D imageOffset;

	@XmlAttribute(name = "imageScale")
	private double imageScale = 1d;

	/**
	 * Caches for getIcon16 and getIcon24; setImage resets both to null.
	 */
	@XmlElement(name = "image16x16")
	private Image image16;

	@XmlElement(name = "image24x24")
	private Image image24;

	public Point2D getImageOffset() {
		return imageOffset;
	}

	public void setImageOffset(Point2D.Double imageOffset) {
		this.imageOffset = imageOffset;
	}

	public ArrayList<Group> getGroups() {
		return this.groups;
	}

	public User() {

	}

	/**
	 * Users are equal by name alone, so both names must be non-null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof User) {
			User objUser = (User) obj;
			return objUser.getName().equals(this.getName());
		}
		return super.equals(obj);
	}

	/**
	 * With no image URL, the default picture is used and no URL is kept; otherwise the picture is
	 * loaded from the URL. Null groups give an empty list.
	 */
	public User(String name, String password, URL imageFile, Group... groups) {
		this.name = name;
		this.password = password;
		if (imageFile == null) {
			image = defaultImage;
			imageUrl = null;
		} else {
			imageUrl = imageFile;
			image = new ImageIcon(imageUrl).getImage();
		}

		this.groups = new ArrayList<Group>();
		if (groups != null) {
			for (Group group : groups) {
				this.groups.add(group);
			}
		}

	}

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

	public URL getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(URL originalImageURL) {
		imageUrl = originalImageURL;
	}

	public ImageIcon getImageIcon() {
		return new ImageIcon(getImageOrDefault());
	}

	public Image getImageOrDefault() {
		if (image == null) {
			return defaultImage;
		}
		return image;
	}

	/**
	 * Clearing both caches makes the next getIcon16 or getIcon24 rescale from the new picture.
	 */
	public void setImage(Image image) {
		this.image = image;
		image24 = null;
		image16 = null;
	}

	/**
	 * Scales the picture, or the default, to 16x16 on the first call only and reuses that copy
	 * afterwards.
	 */
	public ImageIcon getIcon16() {
		Image timage = getImageOrDefault();
		if (timage != null) {
			if (image16 == null) {
				image16 = timage.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
			}
		}
		return new ImageIcon(image16);
	}

	public ImageIcon getIcon24() {
		Image timage = getImageOrDefault();
		if (timage != null) {
			if (image24 == null) {
				image24 = timage.getScaledInstance(24, 24, Image.SCALE_SMOOTH);
			}
		}
		return new ImageIcon(image24);
	}

	/**
	 * Goes through setImage so the scaled caches are dropped along with the old picture.
	 */
	public void copyFrom(ImageChoice choice) {
		setImage(choice.image);
		this.imageUrl = choice.imagePath;
		this.imageOffset = choice.imageOffset;
		this.imageScale = choice.imageScale;
	}

	/**
	 * Passes the raw picture field, which may be null, not the default.
	 */
	public ImageChoice toSnapshot() {
		return new ImageChoice(image, imageOffset, imageScale, imageUrl);
	}

	public Icon getIcon() {
		return getIcon16();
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

	/**
	 * Creates the list on first use and skips a group whose name is already present, since Group
	 * equality is by name.
	 */
	public void addGroup(Group group) {
		if (groups == null) {
			groups = new ArrayList<Group>();
		}
		if (!getGroups().contains(group)) {
			getGroups().add(group);
		}
	}

	public void removeGroup(Group group) {
		getGroups().remove(group);
	}

}
