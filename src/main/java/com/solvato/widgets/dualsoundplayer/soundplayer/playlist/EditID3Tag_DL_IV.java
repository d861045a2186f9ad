package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Keeps the dialog's OK button in step with the BPM field and rejects focus loss while the text is
 * invalid.
 */
public class EditID3Tag_DL_IV extends InputVerifier {

    /**
     * The dialog whose OK button follows the verification result
     */
    private final EditID3Tag_DL client;

    public EditID3Tag_DL_IV(EditID3Tag_DL client) {
        this.client = client;
    }

    @Override
    public boolean shouldYieldFocus(JComponent input) {
        return super.shouldYieldFocus(input);
    }

    /**
     * Accepts a BPM value of up to three digits, optionally followed by a dot and up to three decimals.
     */
    @Override
    public boolean verify(JComponent input) {
        // Only works when attached to a JTextField; any other component throws ClassCastException
        // here.
        JTextField tf = (JTextField) input;
        String text = tf.getText();
        // Every part is optional, so "120", "99.5", "123.456" and a lone "." pass, while "1000" or
        // "1,5" fail.
        if (text.matches("([0-9]{0,3})(\\.{0,1})([0-9]{0,3})")) {
            client.bOk.setEnabled(true);
            return true;
        } else {
            client.bOk.setEnabled(false);
            String m = UMSwingFactory_HC.getUMInstance().createMessageNew("soundplayer/playlist/jdialog[@id='edit_dialog']/bpm_invalid");
            MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), m);
            // Focus goes back and the text is selected so the user can type a new value.
            tf.requestFocus();
            tf.selectAll();
            return false;
        }
    }
}
