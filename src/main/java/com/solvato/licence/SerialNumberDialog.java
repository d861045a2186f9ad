/*
 * Builds one shared dialog that asks for a serial number, with a check button, plus name, e-mail
 * and postal address fields laid out in two growing columns and centred on screen.
 */
package com.solvato.licence;

import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;

import javax.swing.JPanel;

public class SerialNumberDialog extends UMInfoDialog_AC {
    
    /**
     * Created eagerly when the class loads, so the whole layout is built on first use of the
     * class, and every getInstance call returns that same dialog.
     */
    private static SerialNumberDialog instance = new SerialNumberDialog();
    private UMJTextField serialNumberField;
    private UMJButton checkSerialButton;
    private UMJTextField firstNameField;
    private UMJTextField lastNameField;
    private UMJTextField emailField;
    private UMJTextField streetField;
    private UMJTextField zipcodeField;
    private UMJTextField cityField;
    private UMJTextField countryField;
    
    public static SerialNumberDialog getInstance() {
        return instance;
    }
    
    private SerialNumberDialog() {
        buildLayout();
        this.setSize(640, 480);
        // Passing null centres the 640 by 480 window on the screen. It runs after setSize, so the
        // centring uses the final size.
        this.setLocationRelativeTo(null);
    }

    private void buildLayout() {
        super.createBasicGUI();
        UMJLabel l_serial = new UMJLabel("Serial Number");
        serialNumberField = new UMJTextField();
        serialNumberField.setPrompt("Serial Number");
        checkSerialButton = new UMJButton("Check Serial Number");
        firstNameField = new UMJTextField("", "First Name");
        lastNameField = new UMJTextField("", "Last Name");
        emailField = new UMJTextField("", "E-Mail");
        streetField = new UMJTextField("", "Street and Number");
        zipcodeField = new UMJTextField("", "Zipcode");
        cityField = new UMJTextField("", "City");
        countryField = new UMJTextField("", "Country");
        JPanel p = new JPanel();
        p.setOpaque(false);
        p.setLayout(new MyMigLayout("flowx", "[fill,grow][fill,grow]", "[]"));
        // With two columns, spanx 2 gives the label a whole row and newline starts a new one. The
        // rows are: the label; the serial field and check button; first and last name; e-mail;
        // street; zipcode and city; country.
        p.add(l_serial, "spanx 2");
        p.add(serialNumberField, "newline");
        p.add(checkSerialButton, "");
        p.add(firstNameField, "newline");
        p.add(lastNameField, "");
        p.add(emailField, "newline");
        p.add(streetField, "newline");
        p.add(zipcodeField, "newline");
        p.add(cityField, "");
        p.add(countryField, "newline");
        JPanel buttons = new JPanel();
        showMainPanel(p, buttons, checkSerialButton);
    }

    @Override
    public void cancel() {
        
    }

    @Override
    public void ok() {
        
    }
    
}
