/*
 * Shows four vinyl images, one per sound player, in a two-by-two grid that spin while their player
 * plays. State changes reach playerStateChanged from the shared event manager, and each player ID
 * from 1 to 4 picks its own image panel. Once init has run, each player's pitch fader sets the
 * spin step size of its image. The setPlayerNSpinning methods start or reset one image directly,
 * and main uses them to show the panel in a test frame.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import app.layout.TableLayout;

import com.solvato.main.controls.ImageRotationPanel;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;
import com.solvato.widgets.filearchive.UMWidget_AC;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The four ImageRotationPanel fields are filled in buildLayout and the four FaderPitch fields in
 * init, so event handling and the getters return null before the constructor ends, and the fader
 * fields stay null until init runs.
 */
public class VinylPicPanel extends UMWidget_AC implements PlayerListener {

    public static final String WIDGET_ID = "turntables";
    public static final String NAME = " Turntable";
    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Every vinyl panel gets this alpha at build time; changing it later has no effect on panels
     * already built.
     */
    private float alpha = 1f;
    private ImageRotationPanel player1Panel;
    private ImageRotationPanel player2Panel;
    private FaderPitch pitch1Fader;
    private FaderPitch pitch2Fader;
    private FaderPitch pitch3Fader;
    private FaderPitch pitch4Fader;
    private UMSkin skin;
    /**
     * Top of the step-size formula in init: step sizes run from 1 up to maxStepSize + 1 as the
     * fader moves.
     */
    private int maxStepSize = 10;
    private ImageRotationPanel player3Panel;
    private ImageRotationPanel player4Panel;

    public VinylPicPanel() {
        skin = UMSkin.getInstance();
        setOpaque(false);
        // Builds the layout before registering for events, so the four panels exist before
        // playerStateChanged can pick one.
        buildLayout();
        try {
            // If registration fails, the PrioException is only printed and the panel is still
            // built and usable.
            SolvaToEventManager.getInstance().addListener(this, 0);
        } catch (PrioException e) {
            e.printStackTrace();
        }
    }

    public void buildLayout() {
        // column widths and row heights of the layout
        double[][] size = {{-1.0, -2.0, 6, -2.0, -1.0}, {-1.0, -2.0, -2.0, -1.0}};
        setLayout(new TableLayout(size));
        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        player1Panel = new ImageRotationPanel();
        player1Panel.setAlpha(alpha);
        // Each of the four panels loads the same image with the same arguments, so the players
        // differ only in their place in the grid.
        player1Panel.loadImage(getClass().getResource("/res/pics/main/vinyl.png"), 1, 50);
        player1Panel.setFrameRate(10);
        // Only the height of 80 is set here; the width comes from the panel's current width at
        // build time.
        player1Panel.setPreferredSize(new Dimension(player1Panel.getWidth(), 80));
        player2Panel = new ImageRotationPanel();
        player2Panel.setAlpha(alpha);
        player2Panel.setFrameRate(10);
        player2Panel.loadImage(getClass().getResource("/res/pics/main/vinyl.png"), 1, 50);
        player2Panel.setPreferredSize(new Dimension(player2Panel.getWidth(), 80));
        player3Panel = new ImageRotationPanel();
        player3Panel.setAlpha(alpha);
        player3Panel.setFrameRate(10);
        player3Panel.loadImage(getClass().getResource("/res/pics/main/vinyl.png"), 1, 50);
        player3Panel.setPreferredSize(new Dimension(player3Panel.getWidth(), 80));
        player4Panel = new ImageRotationPanel();
        player4Panel.setAlpha(alpha);
        player4Panel.setFrameRate(10);
        player4Panel.loadImage(getClass().getResource("/res/pics/main/vinyl.png"), 1, 50);
        player4Panel.setPreferredSize(new Dimension(player4Panel.getWidth(), 80));
        // The "column, row" strings put player 1 top left, player 2 top right, player 3 bottom
        // left and player 4 bottom right.
        add(player1Panel, "1, 1");
        add(player2Panel, "3, 1");
        add(player3Panel, "1, 2");
        add(player4Panel, "3, 2");
    }



    public ImageRotationPanel getPlayer1Panel() {
        return player1Panel;
    }

    public ImageRotationPanel getPlayer2Panel() {
        return player2Panel;
    }

    public ImageRotationPanel getPlayer3Panel() {
        return player3Panel;
    }

    public ImageRotationPanel getPlayer4Panel() {
        return player4Panel;
    }

    @Override
    public String getWidgetID() {
        return WIDGET_ID;
    }

    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        // Only event types 1, 2 and 3 are handled; any other type is ignored. A player ID outside
        // 1 to 4 leaves the target null, so nothing changes.
        switch (solvaToEvent.getType()) {
            // Type 3 always resets the image, whatever the playback state is.
            case 3:
                ImageRotationPanel p = null;
                if (solvaToEvent.getSoundPlayer().getPlayerID() == 1) {
                    p = player1Panel;
                } else if (solvaToEvent.getSoundPlayer().getPlayerID() == 2) {
                    p = player2Panel;
                } else if (solvaToEvent.getSoundPlayer().getPlayerID() == 3) {
                    p = player3Panel;
                } else if (solvaToEvent.getSoundPlayer().getPlayerID() == 4) {
                    p = player4Panel;
                }
                if (p != null) {
                    p.reset();
                }
            		break;
            // Types 1 and 2 follow the playback: the image starts if the player is playing and
            // resets otherwise, so a repeated event sets the same state again.
            case 1:
            case 2:
                ImageRotationPanel p2 = null;
                if (solvaToEvent.getSoundPlayer().getPlayerID() == 1) {
                    p2 = player1Panel;
                } else if (solvaToEvent.getSoundPlayer().getPlayerID() == 2) {
                    p2 = player2Panel;
                } else if (solvaToEvent.getSoundPlayer().getPlayerID() == 3) {
                    p2 = player3Panel;
                } else if (solvaToEvent.getSoundPlayer().getPlayerID() == 4) {
                    p2 = player4Panel;
                }
                if (p2 != null) {
                    if (solvaToEvent.getSoundPlayer().getPlayback().isPlaying()) {
                        p2.start();
                    } else {
                        p2.reset();
                    }
                }
                break;
        }
    }

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {}

	@Override
	public String getButtonSkin() {
		return null;
	}

    /**
     * Returns this object, so anonymous inner classes can reach the outer panel.
     */
    public VinylPicPanel self() {
        return this;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean hasConfigMenu() {
        return false;
    }

    @Override
    public void init() {
        // Needs a multi-player panel for each of player IDs 1 to 4 before it is called, because
        // each lookup result is used without a null check. Each listener reads its own fader on
        // every change and sets the step size of the matching image panel only.
        pitch1Fader = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel()
        .faderPitch;
        pitch1Fader.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent changeEvent) {
                // The value is shifted by 50, scaled by maxStepSize / 100, cut to an int, then
                // raised by 1. For example, a fader value of 0 gives 10 * 50 / 100 = 5, plus 1 =
                // 6; a value of -50 gives 0 + 1 = 1; a value of 50 gives 10 + 1 = 11.
                int stepSize = (int) (((double) maxStepSize) * ((double) pitch1Fader.getValueDouble() + 50)
                		/ 100) + 1;
                player1Panel.setStepSize(stepSize);
            }
        });
        pitch2Fader = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel()
                .faderPitch;
        pitch2Fader.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent changeEvent) {
                int stepSize = (int) (((double) maxStepSize) * ((double) pitch2Fader.getValueDouble() + 50)
                		/ 100) + 1;
                player2Panel.setStepSize(stepSize);
            }
        });
        pitch3Fader = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel()
                .faderPitch;
        pitch3Fader.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent changeEvent) {
                int stepSize = (int) (((double) maxStepSize) * ((double) pitch3Fader.getValueDouble() + 50)
                		/ 100) + 1;
                player3Panel.setStepSize(stepSize);
            }
        });
        pitch4Fader = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel()
                .faderPitch;
        pitch4Fader.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent changeEvent) {
                int stepSize = (int) (((double) maxStepSize) * ((double) pitch4Fader.getValueDouble() + 50)
                		/ 100) + 1;
                player4Panel.setStepSize(stepSize);
            }
        });
    }

    @Override
    public void saveState() {
    }

    @Override
    public void readState() {
    }

    @Override
    public void setImage(BufferedImage bufferedImage) {
    }

    @Override
    public void showConfiguration(Point point) {
    }

    /**
     * Opens the panel in a test frame with toggle buttons that call setPlayerNSpinning directly,
     * so the images spin without any player or event manager.
     */
    public static void main(String[] args) {
        final VinylPicPanel picPanel = new VinylPicPanel();
        picPanel.setBounds(0, 0, 200, 100);
        JFrame frame = new JFrame("MiddleConsole");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setLocationRelativeTo(null);
        frame.setSize(600, 400);
        // With a null layout, each component is shown only at the bounds set on it by hand.
        frame.setLayout(null);
        final JToggleButton b_p1 = new JToggleButton("P1");
        b_p1.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                // Selecting the toggle starts the image; clearing it resets the image.
                picPanel.setPlayer1Spinning(b_p1.isSelected());
            }
        });
        b_p1.setBounds(10, 100, 30, 20);
        final JToggleButton b_p2 = new JToggleButton("P2");
        b_p2.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                picPanel.setPlayer2Spinning(b_p2.isSelected());
            }
        });
        b_p2.setBounds(50, 100, 30, 20);
        final JToggleButton b_p3 = new JToggleButton("P3");
        b_p3.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                picPanel.setPlayer3Spinning(b_p3.isSelected());
            }
        });
        b_p3.setBounds(50, 100, 30, 20);
        final JToggleButton b_p4 = new JToggleButton("P4");
        b_p4.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                picPanel.setPlayer4Spinning(b_p4.isSelected());
            }
        });
        b_p3.setBounds(50, 100, 30, 20);
        frame.add(b_p1);
        frame.add(b_p2);
        frame.add(b_p3);
        frame.add(b_p4);
        frame.add(picPanel);
        frame.setVisible(true);
    }

    /**
     * True starts player 1's image; false resets it rather than pausing it. The three methods that
     * follow do the same for players 2 to 4.
     */
    public void setPlayer1Spinning(boolean start) {
        if (start) {
            player1Panel.start();
        } else {
            player1Panel.reset();
        }
    }

    public void setPlayer2Spinning(boolean start) {
        if (start) {
            player2Panel.start();
        } else {
            player2Panel.reset();
        }
    }

    public void setPlayer3Spinning(boolean start) {
        if (start) {
            player3Panel.start();
        } else {
            player3Panel.reset();
        }
    }

    public void setPlayer4Spinning(boolean start) {
        if (start) {
            player4Panel.start();
        } else {
            player4Panel.reset();
        }
    }
}
