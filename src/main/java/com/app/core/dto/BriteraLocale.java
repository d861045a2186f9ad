/*
 * Supported interface languages, each with an id, a native display name and a two-letter language
 * code, plus lookups that fall back to English when nothing matches.
 */
package com.app.core.dto;

public enum BriteraLocale {
    English(0,"English","en"),
    German(1,"Deutsch","de");

    private int id;
    private String name;
    private String locale;

    BriteraLocale(int id,String name,String locale){
        this.id=id;
        this.name=name;
        this.locale=locale;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    @Override
    public String toString(){
        return "BriteraLocale{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", locale='" + locale + '\'' +
                '}';
    }

    public static BriteraLocale getDefault(){
        return English;
    }
    /**
     * Matches the language code exactly and case-sensitively: "de" gives German, while "DE", "fr"
     * or null match nothing and give English.
     */
    public static BriteraLocale fromLocale(String locale){
        for(BriteraLocale briteraLocale:values()){
            if(briteraLocale.getLocale().equals(locale)){
                return briteraLocale;
            }
        }
        return getDefault();
    }
    /**
     * Matches the native display name, not the constant name: "Deutsch" gives German, but "German"
     * gives English.
     */
    public static BriteraLocale fromName(String name){
        for(BriteraLocale briteraLocale:values()){
            if(briteraLocale.getName().equals(name)){
                return briteraLocale;
            }
        }
        return getDefault();
    }
}
