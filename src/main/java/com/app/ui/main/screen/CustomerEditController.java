/*
 * Completes a customer's data. handleSave registers the customer with the typed name and, on
 * success, opens the login screen for that customer. MainController.showCustomerEdit sets the
 * customer before the pane is shown, and the login screen passes null when the user is unknown.
 * Connection and authorization errors are only printed and leave this screen in place; an
 * unsuccessful result also stays here.
 */
package com.app.ui.main.screen;

import com.app.ui.main.BaseController;
import com.app.core.exception.NotConnectedException;
import com.app.core.exception.UnAuthorizedException;
import com.app.model.Customer;
import com.app.core.dto.RegistrationResult;
import com.solvato.laddafx.LaddaButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;

public class CustomerEditController extends BaseController {

    @FXML
    private LaddaButton saveButton;
    @FXML
    private TextField nameField;

    private Customer customer;

    public CustomerEditController() {
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }

    public void handleSave(ActionEvent actionEvent) {
        RegistrationResult response = null;

        try {
            response = getMainController().getLicenseClient().getLicenseApi().registerCustomer(customer, this.nameField.getText());
            if (response.isSuccess()) {
                getMainController().showLogin(customer);
            }
        } catch (NotConnectedException e1) {
            e1.printStackTrace();
        } catch (UnAuthorizedException e1) {
            e1.printStackTrace();
        }
    }

    public void setCustomer(Customer currentCustomer) {
        this.customer = currentCustomer;
    }

    public Customer getCustomer() {
        return this.customer;
    }
}
