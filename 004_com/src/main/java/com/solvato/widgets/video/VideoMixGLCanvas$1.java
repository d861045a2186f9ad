/*
 * Wraps JOGL's AWT GLCanvas so drawing failures do not escape display(). It draws only when the
 * canvas is displayable and has a GL context. A GLException turns off context sharing in the
 * owner's preferences, and any other exception is only printed.
 */
package com.solvato.widgets.video;

import com.jogamp.opengl.GLCapabilitiesImmutable;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.awt.GLCanvas;

import java.util.logging.Level;

class VideoMixGLCanvas$1 extends GLCanvas {

  final VideoMixGLCanvas outer;
  
  VideoMixGLCanvas$1(VideoMixGLCanvas owner, GLCapabilitiesImmutable capabilities)
  {
    super(capabilities);
    this.outer = owner;
  }

        @Override
        public void display() {
            try {
                if (super.isDisplayable() && getContext() != null) {
                    super.display();
                }
            } catch (GLException ex) {
                // The canvas is hidden and the error logged only when sharing was already off;
                // otherwise the preference is just cleared below.
                if (!outer.prefs.isContextSharing()) {
                    setVisible(false);
                    outer.logger.log(Level.SEVERE, "Can not display video", ex);
                }
                outer.prefs.setContextSharing(false);
            } catch (Exception nException) {
                nException.printStackTrace();
            }
        }

}
