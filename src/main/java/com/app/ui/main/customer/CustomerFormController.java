/*
 * Backs a customer form: setCustomer stores a customer and copies its values into the text fields,
 * and save copies the fields back and sends the result to the license client's user API. Whether
 * save updates or creates depends on whether a customer was set, and creating also passes the
 * serial number held here. setCustomer and setSerialNumber must be called before the user saves
 * for the intended branch and data to be used. API failures are printed as stack traces and not
 * shown in the form.
 */
package com.app.ui.main.customer;

import com.app.ui.main.BaseController;
import com.app.model.Customer;
import com.app.model.SerialNumber;
import com.app.core.exception.NotConnectedException;
import com.app.core.exception.UnAuthorizedException;
import com.solvato.laddafx.LaddaButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;

public class CustomerFormController extends BaseController {

    @FXML
    private LaddaButton saveButton;

    @FXML
    private TextField companyField;

    @FXML
    private TextField emailField;

    @FXML
    private PasswordField passwordField;

    @FXML
    private TextField firstNameField;

    @FXML
    private TextField lastNameField;

    @FXML
    private TextField streetField;

    @FXML
    private TextField zipCodeField;

    @FXML
    private TextField cityField;

    @FXML
    private TextField countryField;

    @FXML
    private TextField phoneField;

    @FXML
    private TextField mobileField;

    @FXML
    private TextField faxField;

    /**
     * Passed to createCustomer on the create path; null until setSerialNumber is called.
     */
    private SerialNumber serialNumber;
    /**
     * Customer being edited; null means save creates a new one. save writes the form values into
     * this same object, so getCustomer returns the edited values after save even when the update
     * call fails.
     */
    private Customer customer;

    public void initialize(URL location, ResourceBundle resources) {

    }

    public void save(ActionEvent actionEvent) {
        // Passing the field makes fromFields overwrite the stored customer rather than build a
        // copy, so any properties the form does not cover are kept for the update.
        Customer customer = fromFields(this.customer);

        // An existing customer is updated, otherwise a new one is created for the serial number
        if (this.customer != null) {
            try {
                getMainController().getLicenseClient().getUserApi().updateCustomer(customer);
            } catch (NotConnectedException e) {
                e.printStackTrace();
            } catch (UnAuthorizedException e) {
                e.printStackTrace();
            }
        } else {
            try {
                getMainController().getLicenseClient().getUserApi().createCustomer(customer, serialNumber);
            } catch (NotConnectedException e) {
                e.printStackTrace();
            } catch (UnAuthorizedException e) {
                e.printStackTrace();
            }
        }
    }

    private void populateFields(Customer customer) {

        // Tests the field rather than the parameter; setCustomer assigns the field first, so both
        // hold the same value here. With null, the fields and button label keep their current
        // text.
        if (this.customer == null) {
            return;
        }

        // Relabels the button so the form reads as an edit rather than a creation.
        saveButton.setText("Update customer");
        firstNameField.setText(customer.getFirstname());
        lastNameField.setText(customer.getLastname());
        emailField.setText(customer.getEmail());
        passwordField.setText(customer.getPassword());
        companyField.setText(customer.getCompany());
        streetField.setText(customer.getStreet());
        zipCodeField.setText(customer.getZip());
        cityField.setText(customer.getCity());
        countryField.setText(customer.getCountry());
        phoneField.setText(customer.getPhone());
        mobileField.setText(customer.getMobile());
        faxField.setText(customer.getFax());
    }

    private Customer fromFields(Customer customer) {

        // A null argument yields a new Customer, which is what the create branch of save sends.
        if (customer == null) {
            customer = new Customer();
        }

        customer.setFirstname(firstNameField.getText());
        customer.setLastname(lastNameField.getText());
        customer.setEmail(emailField.getText());
        customer.setPassword(passwordField.getText());
        customer.setCompany(companyField.getText());
        customer.setStreet(streetField.getText());
        customer.setZip(zipCodeField.getText());
        customer.setCity(cityField.getText());
        customer.setCountry(countryField.getText());
        customer.setPhone(phoneField.getText());
        customer.setMobile(mobileField.getText());
        customer.setFax(faxField.getText());

        return customer;
    }

    public void setSerialNumber(SerialNumber serialNumber) {
        this.serialNumber = serialNumber;
    }

    public SerialNumber getSerialNumber() {
        return serialNumber;
    }

    /**
     * The field must be assigned before populateFields runs, because populateFields checks the
     * field and not its argument.
     */
    public void setCustomer(Customer customer) {
        this.customer = customer;
        populateFields(customer);
    }

    public Customer getCustomer() {
        return customer;
    }
}
