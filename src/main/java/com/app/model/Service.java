/*
 * Service entity holding a name, a provider string and an integer timer value, each in a lazily
 * created JavaFX property so the UI can bind to it. JPA and JAXB use property access and go
 * through the plain getters and setters, which create the property object on demand. toString
 * returns the bare name, which suits list or combo-box display.
 */
package com.app.model;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Access(AccessType.PROPERTY)
public @XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
    class Service implements Identifiable {

    /**
     * JPA ignores this field's annotations under property access and takes the id mapping, with
     * AUTO generation, from getId.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;

    private SimpleStringProperty name;

    private SimpleStringProperty serviceProvider;

    private SimpleIntegerProperty timerRun;

    public SimpleStringProperty nameProperty() {
        if (name == null) {
            name = new SimpleStringProperty();
        }
        return name;
    }

    public SimpleStringProperty serviceProviderProperty() {
        if (serviceProvider == null) {
            serviceProvider = new SimpleStringProperty();
        }
        return serviceProvider;
    }

    /**
     * The property starts at 0, so a Service that never had timerRun set reports 0.
     */
    public SimpleIntegerProperty timerRunProperty() {
        if (timerRun == null) {
            timerRun = new SimpleIntegerProperty();
        }
        return timerRun;
    }

    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.nameProperty().get();
    }

    public void setName(String name) {
        this.nameProperty().set(name);
    }

    public String getServiceProvider() {
        return this.serviceProviderProperty().get();
    }

    public void setServiceProvider(String serviceProvider) {
        this.serviceProviderProperty().set(serviceProvider);
    }

    /**
     * This returns a primitive, so a null column cannot arrive through this accessor pair.
     */
    public int getTimerRun() {
        return this.timerRunProperty().get();
    }

    public void setTimerRun(int timerRun) {
        this.timerRunProperty().set(timerRun);
    }

    /**
     * This returns the name alone, which is null until setName is called.
     */
    @Override
    public String toString(){
        return this.nameProperty().get();
    }
}
