/*
 * Imports a license pasted as encrypted text. handleImport stores the text through the shared
 * LicenseClient, then asks the client to refresh the license. The outcome is reported only on
 * standard output.
 */
package com.app.ui.main.license;

import com.app.ui.main.BaseController;
import com.app.model.License;
import com.dalvarel.client.LicenseCallback;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TextArea;

public class LicenseImportController extends BaseController {

    @FXML
    private TextArea licenseInput;

    public LicenseImportController() {
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

    }

    public void handleImport(ActionEvent actionEvent) {
        String encryptedLicense = licenseInput.getText();

        try {
            // A storage failure is printed, but the refresh below still runs.
            getMainController().getLicenseClient().storeEncryptedLicense(encryptedLicense);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The refresh is started with no license object, and each of the three callback methods
        // prints one line for its outcome.
        getMainController().getLicenseClient().refreshLicense((License) null, (LicenseCallback) new LicenseCallback() {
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
    }

    public void clear() {

    }
}
