/*
 * An undecorated dialog with a transparent background. Its visible frame is a BubbleBorder on a
 * root panel that holds a bold white title row above one replaceable content component. The title
 * row's resize listener copies its height into the border's bodyHeight and repaints the root.
 * cancel and ok do nothing, and main shows a sample with a text area.
 */
package com.solvato.gui.components;

import com.solvato.gui.border.BubbleBorder;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Paint;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXPanel;

public class UMPaletteDialog extends UMJDialog {

    @Override
    public void setTitle(String title) {
        l_title.setText(title);
    }
    JXPanel root;
    private UMJLabel l_title;
    private Paint dialogBorderPaint;
    private Color titleForeground;

    /**
     * content must not be null. Any earlier content is removed first, so the content row holds at
     * most one component, which gets an inner BackgroundBorder bound to this dialog's
     * paletteBorder.
     */
    public void setContent(JComponent content) {
        if (this.content != null) {
            root.remove(this.content);
        }
        root.add(content, "grow");
        root.revalidate();

        content.setBorder(paletteBorder.new BackgroundBorder());

        this.content = content;
    }
    BubbleBorder paletteBorder;
    private JComponent content;

    public UMPaletteDialog(Window owner) throws HeadlessException {
        super(owner);
        dialogBorderPaint = null;
        titleForeground = new Color(0xFFFFFF);
        setUndecorated(true);

        // A fully transparent background, so only what the root panel and its border paint is
        // visible.
        setBackground(new Color(0, 0, 0, 0));
        l_title = new UMJLabel();
        l_title.setForeground(titleForeground);
        l_title.setFont(l_title.getFont().deriveFont(Font.BOLD, 14f));
        final JXPanel titlePanel = new JXPanel(new MigLayout("ins 5 10 5 10", "[grow,fill]", "[]"));
        titlePanel.setOpaque(false);

        titlePanel.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                // Keeps the border's bodyHeight equal to the title row's height whenever the row
                // is resized.
                paletteBorder.bodyHeight = titlePanel.getHeight();
                root.repaint();
            }
        });
        titlePanel.add(l_title, "center, w pref!");
        // Stacks vertically: the title row at its natural height, then the content row, which
        // grows.
        root = new JXPanel(new MigLayout("ins 0, flowy", "[fill,grow]", "[][fill,grow]"));

        root.add(titlePanel, "growx");
        paletteBorder = new BubbleBorder(root);
        root.setBorder(paletteBorder);
        getContentPane().add(root);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void ok() {
    }

    public static void main(String[] args) {
        JPanel p = new JPanel(new MigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
        p.setBackground(Color.white);
        JTextArea ta = new JTextArea();
        ta.setOpaque(false);
        p.add(ta, "wmin 10");
        UMPaletteDialog dialog = new UMPaletteDialog(null);
        dialog.setTitle("Chooser");
        dialog.setContent(p);

        dialog.setSize(300, 400);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }
}
