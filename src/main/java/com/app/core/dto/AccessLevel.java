/*
 * Fixed ladder of access levels from Foreigner (id 0) up to God (id 4), each carrying an id and a
 * display name, with a conversion into the persisted UserLevel entity.
 */
package com.app.core.dto;

import com.app.model.UserLevel;

public enum AccessLevel {
    Foreigner(0,"Foreigner"),
    Standard(1,"Standard"),
    Manager(2,"Manager"),
    Administrator(3,"Administrator"),
    God(4,"God");

    private int id;
    private String name;

    AccessLevel(int id,String name){
        this.id=id;
        this.name=name;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    /**
     * Builds a new, unsaved UserLevel that copies this constant's id and name;
     * UserLevel.getAccessLevel maps that id back to a constant.
     */
    public UserLevel toUserLevel(){
        UserLevel userLevel=new UserLevel();
        userLevel.setId(getId());
        userLevel.setName(getName());
        return userLevel;
    }
}
