/*
 * Logs a user in with email and password through the shared LicenseClient and routes on the
 * outcome. Success opens the report screen, an unknown user opens customer edit with no customer,
 * and any other failure of the client's base exception type opens the welcome screen. setCustomer
 * prefills the email field when MainController shows this screen for a known customer. Pressing
 * Enter in the password field fires the login button as if it were clicked.
 */
package com.app.ui.main.screen;

import com.app.ui.main.BaseController;
import com.app.core.exception.BriteraException;
import com.app.core.exception.UserNotFoundException;
import com.app.model.Customer;
import com.app.core.dto.UserCredentials;
import com.solvato.laddafx.LaddaButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class LoginController extends BaseController {

    @FXML
    private PasswordField passwordField;
    @FXML
    private TextField usernameField;
    @FXML
    private LaddaButton loginButton;

    private Customer customer;

    public LoginController() {
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The raw EventHandler receives any Event, so the key code is read only after the
        // instanceof check.
        passwordField.setOnKeyPressed(new EventHandler() {
            @Override
            public void handle(Event t) {
                if (t instanceof KeyEvent) {
                    if (((KeyEvent) t).getCode().equals(KeyCode.ENTER)) {
                        loginButton.fire();
                    }
                }
            }
        });
    }

    public void handleLogin(ActionEvent actionEvent) {
        UserCredentials userLogin = new UserCredentials();
        userLogin.setEmail(usernameField.getText());
        userLogin.setPass(passwordField.getText());
        try {
            getMainController().getLicenseClient().login(userLogin);
        } catch (UserNotFoundException e1) {
            e1.printStackTrace();
            getMainController().showCustomerEdit(null);
            return;
        } catch (BriteraException e1) {
            e1.printStackTrace();
            getMainController().showWelcome();
            return;
        }
        // Each failure branch returns early, so the report screen opens only after login returns
        // normally.
        getMainController().showReport();
    }

    public void setCustomer(Customer currentCustomer) {
        this.customer = currentCustomer;
        // A null customer leaves whatever email is already in the field.
        if (customer != null) {
            this.usernameField.setText(customer.getEmail());
        }
    }

    public Customer getCustomer() {
        return this.customer;
    }
}
