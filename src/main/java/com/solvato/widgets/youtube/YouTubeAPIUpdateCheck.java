/*
 * JAXB fills the private fields directly through FIELD access. Elements absent from the answer
 * leave update false and file null.
 */
package com.solvato.widgets.youtube;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The plugin server's answer to an update check: whether a newer YouTube plugin exists and the
 * URL of its jar.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class YouTubeAPIUpdateCheck {
	private boolean update;
	private String file;

	public boolean isUpdate() {
		return update;
	}

	public String getFile() {
		return file;
	}
}
