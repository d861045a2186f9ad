/*
 * Exports the current license. showLicense puts the encrypted license string and the license id on
 * screen, and handleExport asks for a target file and writes the license there through the shared
 * LicenseClient. Both methods read the license from the client on every call, so they reflect
 * whatever license it holds at that moment. Save failures are only printed to the error stream,
 * and the screen shows no message.
 */
package com.app.ui.main.license;

import com.app.ui.main.BaseController;
import com.app.core.exception.NotConnectedException;
import com.app.core.exception.UnAuthorizedException;
import com.app.core.exception.LicenseInvalidException;
import com.app.model.License;
import com.dalvarel.client.LicenseClient;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.stage.FileChooser;

public class LicenseExportController extends BaseController {

    @FXML
    private Label statusLabel;
    @FXML
    private TextArea licenseArea;

    public LicenseExportController() {
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    public void handleExport(ActionEvent actionEvent) {
        License license = getMainController().getLicenseClient().getCurrentLicense();

        FileChooser fileChooser = new FileChooser();
        FileChooser.ExtensionFilter extFilter = LicenseClient.createLicenseFileFilter();
        fileChooser.getExtensionFilters().add(extFilter);
        // The suggested name joins the prefix, id and product name, so id 42 with product Pro
        // gives License_42_Pro.
        fileChooser.setInitialFileName("License_" + license.getId() + "_" + license.getProduct().getName());
        // A null owner means the dialog is not tied to any window.
        File file = fileChooser.showSaveDialog(null);

        try {
            getMainController().getLicenseClient().saveLicenseFile(license, file);
        } catch (UnAuthorizedException e1) {
            e1.printStackTrace();
        } catch (LicenseInvalidException e1) {
            e1.printStackTrace();
        } catch (NotConnectedException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public void showLicense() {
        String cryptedLicense = getMainController().getLicenseClient().getLicenseString();
        this.licenseArea.setText(cryptedLicense);
        // Concatenating with an empty string turns the id into the label text.
        statusLabel.setText("" + getMainController().getLicenseClient().getCurrentLicense().getId());
    }
}
