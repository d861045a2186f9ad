/*
 * Customer contact and address data layered on top of the inherited credentials, which can be
 * filled from a purchase's delivery fields. The optional fields start as empty strings, while
 * first and last name start as null.
 */
package com.app.core.dto;

import com.app.model.Purchase;

public class CustomerDetails extends UserCredentials{

    private String firstname;
    private String lastname;
    private String company = "";
    private String phone = "";
    private String fax = "";
    private String street = "";
    private String zip = "";
    private String city = "";
    private String state = "";
    private String country = "";

    public CustomerDetails(){

    }
    /**
     * Copies the delivery data at construction time; see fillFromPurchase.
     */
    public CustomerDetails(Purchase purchase){
        fillFromPurchase(purchase);
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Overwrites email, names, company, phone, fax, street, zip, city and country with the
     * purchase's delivery values as returned, replacing the empty defaults. State is not touched
     * and keeps its current value.
     */
    public void fillFromPurchase(Purchase purchase){
        // Email lives in the inherited credentials, so it is set through the inherited setter.
        this.setEmail(purchase.getDeliveryEmail());
        this.firstname=purchase.getDeliveryFirstname();
        this.lastname=purchase.getDeliveryLastname();
        this.company=purchase.getDeliveryCompany();
        this.phone=purchase.getDeliveryPhone();
        this.fax=purchase.getDeliveryFax();
        // The two street lines are joined with one space, which is always inserted: "Main St 1"
        // and "Apt 2" give "Main St 1 Apt 2", and an empty second line leaves a trailing space.
        this.street=purchase.getDeliveryStreet1()+" "+purchase.getDeliveryStreet2();
        this.zip=purchase.getDeliveryPostalCode();
        this.city=purchase.getDeliveryCity();
        this.country=purchase.getDeliveryCountry();
    }
}
