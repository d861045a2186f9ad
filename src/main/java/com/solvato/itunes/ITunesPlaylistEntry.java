package com.solvato.itunes;

import java.util.ArrayList;

/** A playlist entry of the iTunes library */
public class ITunesPlaylistEntry {

   /** The name of the playlist */
   private String name;
   /** The iTunes id of the playlist */
   private int id;
   /** The location of the playlist */
   private String location;
   /** The persistent id of the playlist */
   private String persistId;
   /**
    * Stays null until setTrackIndices is called.
    */
   private ArrayList<Integer> trackIndices;
   
   /**
    * Returns the stored list itself, so changes made by the caller are seen by this entry.
    */
   public ArrayList<Integer> getTrackIndices() {
      return trackIndices;
   }
   
   /**
    * Keeps the given list, not a copy, so later changes to it by the caller show up here.
    */
   public void setTrackIndices(ArrayList<Integer> indices) {
      this.trackIndices = indices;
   }
   
   /**
    * @return the name
    */
   public String getName() {
      return name;
   }

   /**
    * @param name the name to set
    */
   public void setName(String name) {
      this.name = name;
   }

   /**
    * @return the id
    */
   public int getId() {
      return id;
   }

   /**
    * @param id the id to set
    */
   public void setId(int id) {
      this.id = id;
   }

   /**
    * @return the location
    */
   public String getLocation() {
      return location;
   }

   /**
    * @param location the location to set
    */
   public void setLocation(String location) {
      this.location = location;
   }

   /**
    * @return the persistId
    */
   public String getPersistId() {
      return persistId;
   }

   /**
    * @param persistId the persistId to set
    */
   public void setPersistId(String persistId) {
      this.persistId = persistId;
   }

   /**
    * Builds a one-line summary. Throws NullPointerException if no track indices were set, because
    * size() is called on them.
    */
   public String describe() {
      StringBuilder sb = new StringBuilder();
      sb.append(getName());
      sb.append(" (ID:");
      sb.append(getId());
      sb.append(") - PersistID:");
      sb.append(getLocation());
      sb.append(" - Nr of Tracks:");
      sb.append(trackIndices.size());
      
      return sb.toString();
   }

}
