/*
 * Hosts every screen as a stacked pane and switches between them so that one is visible at a time.
 * After FXML injection, initialize pairs each pane with its controller, gives each controller a
 * reference back to this instance, and hides every pane. Each show method hides all panes, passes
 * the target controller any data it needs, and makes one pane visible. The LicenseClient is set
 * from outside and shared with the screens through getLicenseClient.
 */
package com.app.ui.main;

import com.app.ui.main.license2.LicenseActivationController;
import com.app.ui.main.customer.CustomerFormController;
import com.app.ui.main.license.LicenseExportController;
import com.app.ui.main.license.LicenseImportController;
import com.app.ui.main.pane.ControllerEntry;
import com.app.ui.main.screen.CustomerEditController;
import com.app.ui.main.screen.LoginController;
import com.app.ui.main.screen.PlaceholderController;
import com.app.ui.main.screen.ScreenContainerController;
import com.app.ui.main.welcome.WelcomeController;
import com.app.model.Customer;
import com.app.model.SerialNumber;
import com.dalvarel.client.LicenseClient;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class MainController implements Initializable {

    @FXML
    private StackPane welcomePane;
    @FXML
    private StackPane importPane;
    @FXML
    private StackPane exportPane;
    @FXML
    private VBox mainPane;
    @FXML
    private StackPane loginPane;
    @FXML
    private StackPane customerEditPane;
    @FXML
    private StackPane serialPane;
    @FXML
    private StackPane reportPane;
    @FXML
    private StackPane placeholderPane;

    /**
     * Built once in initialize and walked by linkControllers and hideAll, so a pane left out of
     * this list stays visible when another screen is shown.
     */
    private ArrayList<ControllerEntry> stacks = new ArrayList<ControllerEntry>();

    /**
     * FXMLLoader injects these nested controllers only when an included element's fx:id plus the
     * suffix Controller matches the field name; otherwise the field stays null.
     */
    @FXML
    private ScreenContainerController containerController;
    @FXML
    private LoginController loginController;
    @FXML
    private CustomerEditController customerEditController;
    @FXML
    private CustomerFormController serialController;
    @FXML
    private LicenseActivationController reportController;
    @FXML
    private LicenseExportController exportController;
    @FXML
    private LicenseImportController importController;
    @FXML
    private PlaceholderController placeholderController;
    @FXML
    private WelcomeController welcomeController;

    /**
     * Screens reach this through getMainController().getLicenseClient(), so it has to be set
     * before any screen handler runs.
     */
    private LicenseClient licenseClient;

    public MainController() {

    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // FXML fields are injected only by the time initialize runs, so the list cannot be built
        // in the constructor.
        buildStacks();
    }

    private void buildStacks() {
        stacks.add(new ControllerEntry(mainPane, containerController));
        stacks.add(new ControllerEntry(loginPane, loginController));
        stacks.add(new ControllerEntry(customerEditPane, customerEditController));
        stacks.add(new ControllerEntry(serialPane, serialController));
        stacks.add(new ControllerEntry(reportPane, reportController));
        stacks.add(new ControllerEntry(exportPane, exportController));
        stacks.add(new ControllerEntry(importPane, importController));
        stacks.add(new ControllerEntry(placeholderPane, placeholderController));
        stacks.add(new ControllerEntry(welcomePane, welcomeController));
        // Linking runs after all entries are added; the container controller then forwards the
        // reference to its own nested controllers.
        linkControllers();
        hideAll();
    }

    private void linkControllers() {
        for (ControllerEntry stack : stacks) {
            stack.getController().setMainController(this);
        }
    }

    private void hideAll() {
        for (ControllerEntry stack : stacks) {
            stack.getNode().setVisible(false);
        }
    }

    public void showMainScreen() {
        hideAll();
        mainPane.setVisible(true);
    }

    public void showLogin(Customer customer) {
        hideAll();
        // The customer is passed on before the pane appears, so the email field is already filled
        // when the screen shows.
        loginController.setCustomer(customer);
        loginPane.setVisible(true);
    }

    public void showPlaceholder() {
        hideAll();
        placeholderPane.setVisible(true);
    }

    public void showCustomerEdit(Customer customer) {
        hideAll();
        customerEditController.setCustomer(customer);
        customerEditPane.setVisible(true);
    }

    public void showSerial(Customer customer, SerialNumber serialNumber) {
        hideAll();
        // The customer may be null here, for example when a serial search finds no customer.
        serialController.setCustomer(customer);
        serialController.setSerialNumber(serialNumber);
        serialPane.setVisible(true);
    }

    public void showReport() {
        hideAll();
        reportPane.setVisible(true);
        // Licenses are loaded again each time the report screen is opened.
        reportController.loadLicenses();
    }

    public void showExport() {
        hideAll();
        exportPane.setVisible(true);
        exportController.showLicense();
    }

    public void showImport() {
        hideAll();
        importPane.setVisible(true);
        importController.clear();
    }

    public void showWelcome() {
        hideAll();
        welcomePane.setVisible(true);
    }


    public void setLicenseClient(LicenseClient briteraManager) {
        this.licenseClient = briteraManager;
    }

    public LicenseClient getLicenseClient() {
        return licenseClient;
    }
}
