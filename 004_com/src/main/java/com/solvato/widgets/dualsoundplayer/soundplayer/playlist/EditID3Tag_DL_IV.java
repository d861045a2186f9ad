/*
 * Input verifier for the BPM field of the ID3 edit dialog: it enables OK on valid text, and
 * otherwise disables OK, shows a message and keeps focus on the field.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class EditID3Tag_DL_IV extends InputVerifier {

    private EditID3Tag_DL dialog;

    public EditID3Tag_DL_IV(EditID3Tag_DL client) {
        dialog = client;
    }

    public boolean shouldYieldFocus(JComponent input) {
        return super.shouldYieldFocus(input);
    }

    public boolean verify(JComponent input) {
        // The verified component must be a JTextField.
        JTextField tf = (JTextField) input;
        // Up to three digits, an optional dot, and up to three digits: "128.5" and ".5" pass,
        // while "1280" and "12.3456" fail.
        boolean valid = tf.getText().matches("([0-9]{0,3})(\\.{0,1})([0-9]{0,3})");
        if (valid) {
            dialog.getOkButton().setEnabled(true);
            return true;
        } else {
            dialog.getOkButton().setEnabled(false);
            String msg = UMSwingFactory_HC.getUMInstance().createMessageNew("soundplayer/playlist/jdialog" +
                    "[@id='edit_dialog']/bpm_invalid");
            MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), msg);
            tf.requestFocus();
            tf.selectAll();
            return false;
        }
    }
}
