package com.solvato.waveformcontrol.swing;

import com.solvato.model.PlayerModel;
import com.solvato.waveformcontrol.core.WaveformRenderer;

import java.awt.AWTException;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Controller, der Maus-Bewegungen an den Player weitergibt
 *
 */
public class WaveformMouseController extends MouseAdapter implements MouseMotionListener, MouseWheelListener {

  /** WaveformPanel */
  private WaveformPanel panel;

  /** Das Waveform, auf dem gerade Drag-and-Move gemacht wird */
  private WaveformRenderer activeWaveform;

  /** True, wenn bei Beginn des Drags pausiert war */
  private boolean wasPaused;

  /** X-Coord am Beginn des Drags */
  private int dragStartX;

  /** Position am Beginn des Drags */
  private long dragStartPosition;

  /** Pitch-Wert am Beginn des Drags */
  private double dragStartValue;

  /** Faktor im Zusammenhang mit dem Drag */
  private double dragSensitivity;

  /** Bildschirm-Breite */
  private int screenWidth;

  /** Timer, der nach 100 ms die aktuelle Position an den Player schickt */
  private Timer seekTimer;

  /** Timer-Task, der nach jedem Tick Pitch neu berechnet */
  private Timer pitchTimer;

  /**
   * Position the pitch timer steers the player towards. Drags update it.
   */
  private long targetPosition;

  /**
   * The last five pitch values, starting at 100 for normal speed, are averaged on every tick.
   */
  private double[] pitchHistory = new double[5];

  private int historyIndex = 0;

  private boolean negativePitch = false;

  private Robot robot;

  private Logger log = Logger.getLogger(this.getClass().getName());

  public WaveformMouseController(final WaveformPanel panel) {  
    this.panel = panel;

    try {
      this.robot = new Robot();
    } catch (AWTException ex) {
      log.log(Level.WARNING, "", ex);
    }

    // Fires once, 100 ms after start, and sends the throttled sync position of the active group.
    this.seekTimer = new Timer(100, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        activeWaveform.getModel().setPosition(activeWaveform.throttle(false, panel.getSyncPosition(activeWaveform.getModel().getPlayerGroup())));
      }
    });
    this.seekTimer.setRepeats(false);

    Arrays.fill(this.pitchHistory, 100);
    
    // Every 16 ms the pitch grows with the square of the distance to targetPosition, keeping its
    // sign. Example: 160 ahead gives 160 / 16 = 10, and 10 squared / 100 = 1. A distance of 320
    // gives 4.
    pitchTimer = new Timer(16, new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        final PlayerModel player = activeWaveform.getModel();

        long dTicks = targetPosition - player.getPosition();
        double pitch = (double) dTicks / pitchTimer.getDelay();

        // Beschleunigen
        pitch = Math.signum(pitch) * (pitch * pitch / 100);

        // Bei 0 gleich auf 100 springen (Normalgeschwindigkeit)
        if (dTicks == 0) {
          pitch = 100;
        }

        // Pitch im history speichern
        pitchHistory[historyIndex] = pitch;

        // Pitch ueber die History glaetten
        historyIndex = (historyIndex + 1) % pitchHistory.length;
        // Example: one new value of 0 among four values of 100 averages to 80, so a change spreads
        // over five ticks.
        double sum = 0;
        for (double p : pitchHistory) {
          sum += p;
        }
        pitch = sum / pitchHistory.length;

        boolean negative = pitch < 0;
        // Reverse is sent only when the sign of the averaged pitch changes.
        if (negative != negativePitch) {
          player.setReverse(negative);
          negativePitch = negative;
        }

        // Pitch an den Player senden
        player.setPitch(pitch);

        System.out.println("pitch = " + pitch);

      }
    });

  }


  /**
   * Aktualisiert das aktive Waveform, basierend auf der Mausposition
   */
  private void updateActiveWaveform(MouseEvent e) {
    this.activeWaveform = this.panel.getWaveformAt(e.getY());
  }




  @Override
  public void mousePressed(MouseEvent e) {
    this.updateActiveWaveform(e);

    // Counts as paused only if the deck is paused, not stopped and not loading.
    this.wasPaused = this.activeWaveform.getModel().isPaused() &&
        !this.activeWaveform.getModel().isStopped() &&
        !this.activeWaveform.getModel().isLoading();

    this.dragStartX = e.getX();
    this.dragStartPosition = this.activeWaveform.getModel().getPosition();
    this.dragStartValue = this.activeWaveform.getModel().getPitch();
    this.dragSensitivity = 100.0;
    // Shift triples the pitch-drag sensitivity from 100 to 300.
    if (e.isShiftDown()) this.dragSensitivity *= 3.0;
    this.screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;

    // Scratching starts only with the left button on a deck that was not paused. Otherwise
    // dragging adjusts the pitch.
    if (this.wasPaused || (!SwingUtilities.isLeftMouseButton(e)))
      return;

    // Play
    this.targetPosition = (long) this.activeWaveform.getModel().getPosition();
    this.pitchTimer.start();

    this.activeWaveform.getModel().startScratch();
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    // Ignores a release without a preceding press.
    if (null == this.activeWaveform) return;

    // Rechter Mausbutton ohne Drag -> nichts tun
    if (SwingUtilities.isRightMouseButton(e) && Math.abs(e.getX() - this.dragStartX) <= 4) {
    }

    else if (SwingUtilities.isMiddleMouseButton(e)) {
      // Mittlerer Mausbutton = Reset Zoom
      this.panel.zoomReset();
    }

    // Play/Pause
    else if (this.wasPaused || (!SwingUtilities.isLeftMouseButton(e))) {
      // wenn original pause
    } else {
      // Seek-Event, damit der Player die akkurate Stop-Position ermitteln kann
      final long selectedPosition = activeWaveform.throttle(false, this.panel.getSyncPosition(this.activeWaveform.getModel().getPlayerGroup()));
      // After a left-button scratch, the sync position becomes both position and stop position
      // before scratching ends.
      this.activeWaveform.getModel().setPosition(selectedPosition);
      this.activeWaveform.getModel().setStopPosition(selectedPosition);
      this.activeWaveform.getModel().applyState();
      this.activeWaveform.getModel().stopScratch();
      this.pitchTimer.stop();
    }

    // Pitch auf den Startwert zuruecksetzen
    if (!e.isControlDown()) {
      // Holding Control keeps the pitch set by the drag. Otherwise the start pitch is restored.
      this.activeWaveform.getModel().setPitch(this.dragStartValue);
      this.activeWaveform.setZoom(this.dragStartValue);
    }

    // Play/Pause wiederherstellen
    if ((this.activeWaveform.getModel().isPaused()&&
        !this.activeWaveform.getModel().isStopped()&&
        !this.activeWaveform.getModel().isLoading()) != this.wasPaused) {
      // Play state is changed only when it differs from the state at press.
      this.activeWaveform.getModel().setPlaying(!this.wasPaused);
      this.activeWaveform.getModel().applyState();
    }
  } // mouseReleased()

  @Override
  public void mouseEntered(MouseEvent e) {
    this.panel.setCursor(new Cursor(Cursor.HAND_CURSOR));
  }

  public void mouseWheelMoved(MouseWheelEvent e) {
    if (e.getWheelRotation() < 0)
      this.panel.zoomIn();
    else
      this.panel.zoomOut();
  }


  /**
   * Methode die immer dann während des Drag and Drops getriggert wird, also wenn der Nutzer die Maus
   * mit gedrückter Maustaste bewegt
   */
  public void mouseDragged(MouseEvent e) {

    // dx uses the start X from before the edge correction below.
    final int dx = e.getX() - this.dragStartX;

    // Cursor-Position korrigieren
    int offset = 0;
    // At an edge the pointer jumps to the other side by width - 2 pixels, and dragStartX shifts by
    // the same amount, so the next dx carries on without a jump. Example: width 500 at x 0 moves
    // the pointer 498 pixels right.
    if (e.getX() <= 0) {
      offset += this.panel.getWidth() - 2;
    } else if (e.getX() >= this.panel.getWidth() - 1) {
      offset -= this.panel.getWidth() - 2;
    }
    if (offset != 0) {
      Point p = e.getPoint();
      SwingUtilities.convertPointToScreen(p, this.panel);
      this.robot.mouseMove(p.x+offset, p.y);
      this.dragStartX += offset;
    }

    if (dx != 0) {

      // Play/Pause
      if (this.wasPaused || (!SwingUtilities.isLeftMouseButton(e))) {
        // Pitch ueber Drag einstellen
        if (this.wasPaused && (SwingUtilities.isLeftMouseButton(e))) {
          // Example: dx 192 with sensitivity 100 on a 1920-pixel screen lowers the pitch by 10.
          // Dragging right lowers it, dragging left raises it.
          final double newValue = this.dragStartValue-dx*this.dragSensitivity/this.screenWidth;

          if (e.isControlDown()) {
            this.activeWaveform.getModel().setPitch(newValue);
            this.activeWaveform.setZoom(newValue);
          } else {
            this.activeWaveform.getModel().setPitch(newValue);
          }

        }
      } else {
        // Dragging right moves backwards. Each pixel covers zoom times level position units.
        long newPosition = this.dragStartPosition - (int) Math.round((double) dx * this.panel.getZoom() * this.activeWaveform.getLevel());

        // Untere Grenze testen
        if (newPosition < 0) {
          // Past the start, dragStartPosition absorbs the overshoot, so dragging back responds at
          // once.
          this.dragStartPosition -= newPosition;
          newPosition = 0;
        }
        // Obere Grenze testen
        if (newPosition >= this.activeWaveform.getModel().getLength()) {
          // Past the end, the overshoot is absorbed the same way and the target is clamped to
          // getLength.
          this.dragStartPosition += this.activeWaveform.getModel().getLength() - newPosition;
          newPosition = this.activeWaveform.getModel().getLength();
        }

        this.targetPosition = newPosition;

      }
    } // dx != 0
  } // mouseDragged()

  @Override
  public void mouseMoved(MouseEvent e) {
    return;
  }

}
