/*
 * Looks up a serial number typed by the user and routes on the result. Without a successful result
 * or an attached customer, the serial goes to the customer form with no customer. A customer whose
 * verified flag is true goes to login. Any other customer, including one with a null flag, goes to
 * customer edit. The flag is a Boolean, so the null check comes before unboxing.
 */
package com.app.ui.main.screen;

import com.app.ui.main.BaseController;
import com.app.core.exception.NotConnectedException;
import com.app.core.exception.UnAuthorizedException;
import com.app.client.api.response.SerialNumberResponse;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;

public class CustomerSearchController extends BaseController {

    @FXML
    private TextField searchField;

    public CustomerSearchController() {
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }

    public void handleSearch(ActionEvent actionEvent) {
        SerialNumberResponse response = null;
        try {
            // Either caught exception leaves response null.
            response = getMainController().getLicenseClient().getTrialApi().lookupSerialNumber(searchField.getText());
        } catch (NotConnectedException e) {
            e.printStackTrace();
        } catch (UnAuthorizedException e) {
            e.printStackTrace();
        }
        if (response == null || !response.isSuccess() || response.getSerialNumber().getCustomer() == null) {
            getMainController().showSerial(null, response.getSerialNumber());
        } else {
            // A registered customer logs in, an unregistered one completes the customer data first
            if (response.getSerialNumber().getCustomer().getVerified() != null && response.getSerialNumber().getCustomer().getVerified()) {
                getMainController().showLogin(response.getSerialNumber().getCustomer());
            } else {
                getMainController().showCustomerEdit(response.getSerialNumber().getCustomer());
            }
        }

    }
}
