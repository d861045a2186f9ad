/*
 * Shows a message in a rounded dark box centred on a transparent panel drawn at 80 % alpha. The
 * inner panel wraps the white label with 10-pixel insets, and setMessage replaces the text later.
 * main opens an 800×600 window that shows a sample message.
 */
package com.solvato.main.view.swingcomponents;

import java.awt.Color;

import javax.swing.JFrame;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.RectanglePainter;

public class OverlayMessagePanel extends JXPanel {

    private JXPanel messagePanel;

    private UMJLabel messageLabel;

    public OverlayMessagePanel(String msg) {

        // Dark grey fill with a darker border, and corners rounded by 10 pixels.
        RectanglePainter rp = new RectanglePainter(new Color(0x333333), new Color(0x222222));
        rp.setRounded(true);
        rp.setRoundWidth(10);
        rp.setRoundHeight(10);
        rp.setAntialiasing(true);

        messagePanel = new JXPanel();
        messagePanel.setOpaque(false);
        messagePanel.setBackgroundPainter(rp);
        
        messageLabel = new UMJLabel();
        messageLabel.setForeground(new Color(0xffffff));
        messageLabel.setText(msg);

        messagePanel.setLayout(new MyMigLayout("ins 10", "[]", "[]"));
        messagePanel.add(messageLabel, "");

        // The push gaps on both sides centre the box horizontally and vertically, however large
        // the panel is.
        setLayout(new MyMigLayout("ins 0", "push[]push", "push[]push"));
        add(messagePanel, "");
        setOpaque(false);
        setAlpha(0.8f);
    }

    public static void main(String[] args) {
        JFrame frame = new JFrame("Test");
        frame.setSize(800, 600);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(new OverlayMessagePanel("This function is only available in SolvaTo Professional"));
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    public void setMessage(String msg) {
        messageLabel.setText(msg);
    }
}
