/*
 * Entity with no fields, annotated for JPA property access and for JAXB as a root element read
 * through properties.
 */
package com.britera.model.entity;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Access ( AccessType.PROPERTY )
@XmlRootElement
@XmlAccessorType( XmlAccessType.PROPERTY )
public class Serial {
	
}
