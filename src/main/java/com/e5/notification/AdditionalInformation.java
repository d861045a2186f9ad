package com.e5.notification;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AdditionalInformationType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdditionalInformationType", propOrder = {
        "additionalId",
        "additionalValue"
})
public class AdditionalInformation {

    // Both elements are marked required and are written in propOrder sequence, AdditionalId before
    // AdditionalValue. Access is by field, so JAXB does not go through these getters and setters.
    @XmlElement(name = "AdditionalId", required = true)
    protected String additionalId;
    @XmlElement(name = "AdditionalValue", required = true)
    protected String additionalValue;

    /**
     * Gets the value of the additionalId property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAdditionalId() {
        return additionalId;
    }

    /**
     * Sets the value of the additionalId property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setAdditionalId(String value) {
        this.additionalId = value;
    }

    /**
     * Gets the value of the additionalValue property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getAdditionalValue() {
        return additionalValue;
    }

    /**
     * Sets the value of the additionalValue property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setAdditionalValue(String value) {
        this.additionalValue = value;
    }

}
