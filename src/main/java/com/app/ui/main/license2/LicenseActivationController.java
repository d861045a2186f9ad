/*
 * Lets the user pick one of the session customer's licenses from a combo box and activate it, and
 * opens the customer form for the current session. initialize must run before loadLicenses,
 * because it creates the list that loadLicenses fills and binds it to the combo box. activate asks
 * the license client to refresh the chosen license and then saves the current license to a key
 * file. editCustomer passes the session customer to the main controller. Errors are printed rather
 * than reported to the user.
 */
package com.app.ui.main.license2;

import com.app.ui.main.BaseController;
import com.dalvarel.client.LicenseCallback;
import com.app.model.Customer;
import com.app.model.License;
import com.app.core.exception.NotConnectedException;
import com.app.core.exception.UnAuthorizedException;
import com.app.core.exception.LicenseInvalidException;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

public class LicenseActivationController extends BaseController {

    @FXML
    private ComboBox<License> licenseComboBox;
    /**
     * Shared with the combo box as its items, so adding to this list updates the choices shown.
     */
    private ObservableList<License> licenses;

    public void initialize(URL location, ResourceBundle resources) {

        licenses = FXCollections.observableArrayList();
        licenseComboBox.setItems(licenses);
        licenseComboBox.setCellFactory(new Callback<ListView<License>, ListCell<License>>() {
            @Override
            public ListCell<License> call(ListView<License> p) {

                return new ListCell<License>() {
                    @Override
                    protected void updateItem(License item, boolean empty) {
                        super.updateItem(item, empty);

                        if (item != null) {
                            // Each cell shows the license's product name instead of the license
                            // object's string form.
                            setText(item.getProduct().getName());
                        }
                    }
                };
            }
        });
    }

    public void loadLicenses() {
        // Unlike editCustomer, this does not check for a missing session first.
        List<License> licenses = this.getMainController().getLicenseClient().getSession().getCustomer().getLicenses();
        // Each call appends without clearing, so calling it twice lists every license twice.
        this.licenses.addAll(licenses);
    }

    public void activate(ActionEvent actionEvent) {
        // Null when nothing is selected; it is passed on to refreshLicense unchanged.
        License l = licenseComboBox.getSelectionModel().getSelectedItem();
        // The check outcome is only logged. The key file is written after refreshLicense returns,
        // not from any of these callbacks.
        this.getMainController().getLicenseClient().refreshLicense(l, new LicenseCallback() {
            @Override
            public void onValid() {
                System.out.println("license valid");
            }

            @Override
            public void onInvalid() {
                System.out.println("license invalid");
            }

            @Override
            public void onOverdue() {
                System.out.println("license overdue");
            }
        });

        try {
            // The relative path resolves against the process's working directory.
            this.getMainController().getLicenseClient().saveCurrentLicense(new File("product.um6key"));
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (NotConnectedException e1) {
            e1.printStackTrace();
        } catch (UnAuthorizedException e1) {
            e1.printStackTrace();
        } catch (LicenseInvalidException e1) {
            e1.printStackTrace();
        }
    }

    public void editCustomer(ActionEvent actionEvent) {

        Customer customer = null;

        // Without a session, the customer stays null when passed to showSerial.
        if (this.getMainController().getLicenseClient().getSession() != null) {
            customer = this.getMainController().getLicenseClient().getSession().getCustomer();
        }

        this.getMainController().showSerial(customer, null);
    }
}
