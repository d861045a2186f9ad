/*
 * A base panel that builds and owns its own dialog. The constructor opens it over the first
 * application frame, places the subclass's createContent() panel above an OK/Cancel row, and only
 * then calls setUp(). OK runs onConfirm, while Cancel, closing the window and the dialog's
 * cancel() all run onCancel; each of these then disposes the dialog. The dialog's ok() hook calls
 * onOk without disposing it. createContent and setUp run inside this constructor, before any
 * subclass field initializers.
 */
package com.solvato.widgets;

import com.bley.javax.swing.SwingFactory_HC;
import com.explodingpixels.macwidgets.HudWindow;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

public abstract class WidgetConfigDialog  extends JXPanel {

    protected Logger logger = Logger.getLogger(getClass().getName());

    public SwingFactory_HC sf;
    protected SystemPreferences prefs;
    private HudWindow hudWindow;
    protected JPanel buttonPanel;

    protected JDialog frame;
    private int xOffset;
    private int yOffset;

    protected abstract void onCancel();
    protected abstract void setUp();
    protected abstract void onConfirm();
    protected abstract void onOk();
    public abstract JPanel createContent();


    public WidgetConfigDialog() {
        this.sf = SwingFactory_HC.getInstance();
        this.prefs = SystemPreferences.getInstance();

        // Takes the first frame Swing knows of, so at least one frame must already exist or the
        // index throws.
        final Frame parent = JFrame.getFrames()[0];
        HC_OS.isMacOSX();
        // Maps the dialog's own ok/cancel hooks onto this panel's callbacks.
        frame = new UMJDialog(parent) {
            public void ok() {onOk();}
            public void cancel() {WidgetConfigDialog.this.cancel2();}
        };
        frame.getRootPane().putClientProperty("Window.style", "small");

        frame.addWindowListener(new WindowAdapter() {
                private WidgetConfigDialog owner;
                {owner = WidgetConfigDialog.this;}

                public void windowClosing(WindowEvent e) {
                    owner.cancel2();
                }
            });
        // Only a starting position: showAt later replaces it with an explicit point, and pack in
        // setVisible replaces the 350x200 size.
        frame.setLocationRelativeTo(SolvaTo_GUI.getInstance());
        frame.setSize(350, 200);
        frame.setAlwaysOnTop(true);
        frame.add(this);

        {
            final WidgetConfigDialog me = this;
            frame.setTitle(sf.createMessageNew("middleconsole/sampleplayer/dialog[@id='sampleplayer_configuration']/title"));

            // Must return a non-null panel, since it is made transparent straight away.
            JPanel content = createContent();
            content.setOpaque(false);

            // Uses one growing column that flows vertically, with the content in row 0, the
            // buttons in row 1 and a 20-pixel top inset.
            me.setLayout(new MyMigLayout("inset 20 2 2 2, flowy, hidemode 2", "[fill,grow]", "[][]"));
            me.add(content, "cell 0 0");


            buttonPanel = new JPanel();
            buttonPanel.setOpaque(false);

            MyUMJButton okButton = new MyUMJButton() {
                public void updateUI() {
                    if(HC_OS.isMacOSX()) {
                    }
                    super.updateUI();
                }
            };
            sf.updateJButtonNew(okButton, "general/jbutton[@id='ok']");
            okButton.addActionListener(new ActionListener() {
                private WidgetConfigDialog owner;
                {owner = me;}

                public void actionPerformed(ActionEvent e) {
                    owner.confirm();
                }
            });
            // Lets the OK button act as the dialog's default button when the root pane assigns
            // one.
            okButton.setDefaultCapable(true);

            MyUMJButton cancelButton = new MyUMJButton() {
                public void updateUI() {
                    if(HC_OS.isMacOSX()) {
                    }
                    super.updateUI();
                }
            };
            sf.updateJButtonNew(cancelButton, "general/jbutton[@id='cancel']");

            cancelButton.addActionListener(new ActionListener() {
                private WidgetConfigDialog owner;
                {owner = me;}
                public void actionPerformed(ActionEvent e) {
                    owner.cancel2();
                }
            });


            buttonPanel.setLayout(new MyMigLayout("insets 0 0 0 0", "push[]push[]push", "[]"));
            // The ok/cancel tags let MigLayout arrange the two buttons by platform button order
            // instead of strictly by cell.
            buttonPanel.add(okButton, "tag ok, cell 0 0");
            buttonPanel.add(cancelButton, "tag cancel, cell 1 0");



            me.add(buttonPanel, "cell 0 1");
        }

        // Called last, so subclasses can rely on the content and buttons already existing.
        setUp();
    }

    /**
     * Calls onCancel before disposal, so the subclass still sees the dialog intact.
     */
    void cancel2() {
            onCancel();
            frame.dispose();
    }


    void confirm() {
        onConfirm();
        frame.dispose();
    }


    /**
     * showAt(p, false) still moves the dialog and packs it, but leaves it hidden.
     */
    public final void showAt(Point p, boolean show) {
        frame.setLocation(p);
        setVisible(show);
    }

    public void setVisible(boolean aFlag) {
        super.setVisible(aFlag);

        // Packs on every call, hiding included, so the dialog is sized to its content rather than
        // to the size set in the constructor.
        frame.pack();
        frame.setVisible(aFlag);

    }
}
