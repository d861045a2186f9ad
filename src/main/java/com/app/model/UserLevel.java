/*
 * Persisted user level entity keyed by database id, whose name sits in a lazily created JavaFX
 * property. The id also selects an AccessLevel constant, and equality is decided by id.
 */
package com.app.model;

import com.app.core.dto.AccessLevel;

import javafx.beans.property.SimpleStringProperty;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Access(AccessType.PROPERTY)
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@Table(name = "UserLevel")

public class UserLevel implements Identifiable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int databaseId;
    private SimpleStringProperty nameProperty;
    /**
     * Created on first access so that getName, setName and toString never meet a null property
     * after no-argument construction.
     */
    public SimpleStringProperty nameProperty() {
        if (nameProperty == null) {
            nameProperty = new SimpleStringProperty();
        }
        return this.nameProperty;
    }

    @Override
    @Id public int getId() {
        return databaseId;
    }
    @Override
    public void setId(int id) {
        this.databaseId=id;
    }
    public String getName() {
        return nameProperty().get();
    }
    public void setName(String name) {
        this.nameProperty().set(name);
    }

    /**
     * Maps ids 1 to 4 onto Standard through God; any other id, including 0 on an unsaved level,
     * gives Foreigner, so id 7 also returns Foreigner.
     */
    public AccessLevel getAccessLevel(){
        switch (databaseId){
            case 1:return AccessLevel.Standard;
            case 2:return AccessLevel.Manager;
            case 3:return AccessLevel.Administrator;
            case 4:return AccessLevel.God;
        }
        return AccessLevel.Foreigner;
    }
    @Override
    public String toString(){
        return nameProperty().get();
    }

    /**
     * Levels with equal ids match even when their names differ, so two unsaved levels both holding
     * id 0 are equal; any other argument falls back to identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UserLevel){
            if (((UserLevel)obj).getId() == this.getId()){
                return true;
            }
        }
        return super.equals(obj);
    }
}
