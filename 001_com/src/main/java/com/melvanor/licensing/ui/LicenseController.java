/*
 * Lets a JavaFX view list the logged-in customer's licenses by product name, validate and save the
 * chosen one, and open the customer view. initialize must run first, because it creates the list
 * that the combo box shows and that loadLicenses fills. The license manager and its session come
 * from the application reached through getApp.
 */
package com.melvanor.licensing.ui;

import com.brabelio.client.LicenseListener;
import com.app.core.exception.LicenseInvalidException;
import com.app.core.exception.NotConnectedException;
import com.app.core.exception.UnAuthorizedException;
import com.app.model.Customer;
import com.app.model.License;
import com.melvanor.licensing.app.BaseController;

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

public class LicenseController extends BaseController {
	
	@FXML
	private ComboBox<License> licenseComboBox;

	/**
	 * Backing list bound to the combo box, so adding to it changes the choices on screen.
	 */
	private ObservableList<License> licenses;
	
	public void initialize(URL location, ResourceBundle resources) {
		licenses = FXCollections.observableArrayList();
		licenseComboBox.setItems(licenses);
		licenseComboBox.setCellFactory(new Callback<ListView<License>, ListCell<License>>() {
			@Override
			public ListCell<License> call(ListView<License> listView) {
				return new ListCell<License>() {
					@Override
					protected void updateItem(License item, boolean empty) {
						super.updateItem(item, empty);
						// Only non-null items get text, and the row shows the license's product
						// name.
						if (item != null) {
							setText(item.getProduct().getName());
						}
					}
				};
			}
		});
	}

	/**
	 * Appends rather than replaces, so a second call lists each license twice; it expects a
	 * session to exist.
	 */
	public void loadLicenses() {
		List<License> licenseList = getApp().getLicenseManager().getSession().getCustomer().getLicenses();
		
		licenses.addAll(licenseList);
	}
	
	public void activateSelectedLicense(ActionEvent actionEvent) {
		License selected = licenseComboBox.getSelectionModel().getSelectedItem();
		// The listener only prints which of the three outcomes the manager reported.
		getApp().getLicenseManager().validateLicense(selected, new LicenseListener() {
			@Override
			public void onValid() {
				System.out.println("license valid");
			}

			@Override
			public void onInvalid() {
				System.out.println("license invalid");
			}

			@Override
			public void onExpired() {
				System.out.println("license overdue");
			}
		});

		try {
			// Runs right after the validation call whatever its outcome, writing to solvato.um6key
			// in the working directory; each failure is only printed.
			getApp().getLicenseManager().saveLicenseKey(new File("solvato.um6key"));
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (NotConnectedException ex) {
			ex.printStackTrace();
		} catch (UnAuthorizedException ex) {
			ex.printStackTrace();
		} catch (LicenseInvalidException ex) {
			ex.printStackTrace();
		}
	}
	
	public void assignCustomer(ActionEvent actionEvent) {
		// Stays null when there is no session, and showCustomer then receives null.
		Customer customer = null;
		if (getApp().getLicenseManager().getSession() != null) {
			customer = getApp().getLicenseManager().getSession().getCustomer();
		}
		getApp().showCustomer(customer, null);
	}
	

}
