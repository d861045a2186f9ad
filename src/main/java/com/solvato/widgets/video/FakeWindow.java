/*
 * Holds, as a lazily created singleton, a 1×1 window that owns a hidden dummy OpenGL drawable and
 * a FakeInvisibleCanvas sharing its context. Construction builds the GL2 capabilities first, then
 * the dummy drawable, then the canvas, whose constructor reads those capabilities back through
 * getCapabilities. When the model is switched off or GL2 is missing, the window stays empty and
 * both static getters return null. dispose destroys the shared drawable before closing the window.
 */
package com.solvato.widgets.video;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLCapabilitiesImmutable;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.GLProfile;
import com.solvato.model.Player_IF;

import java.awt.BorderLayout;
import java.util.logging.Logger;

import javax.swing.JWindow;

/**
 * This is a fake JWindow which will host a fake GLCanvas necessary to setup a
 * kind of shared GLContext. This GLContext will be use by Visualizer and
 * PreviewWidget to share textures.
 * Singleton -> Use #getInstance()
 */
public class FakeWindow  extends JWindow {

    private final static Logger logger = Logger.getLogger(FakeWindow.class.getName());

    private static  GLCapabilities capabilities;
    private static  GLAutoDrawable autoDrawable;

    private static FakeWindow instance = null;

    /**
     * Not synchronized; the first caller creates the window, and with it the canvas and its paint
     * thread.
     */
    public static FakeWindow getInstance()
    {
        if(instance==null)
        {
            instance = new FakeWindow();
        }
        return instance;
    }

    private FakeWindow() {
        try{
            if (Player_IF.MODEL_OFF) {
                logger.warning("model.off aktiv \u2014 FakeWindow/OpenGL-Init uebersprungen (kein Video).");
                setSize(1, 1);
                return;
            }
            if(GLProfile.isAvailable(GLProfile.GL2))
            {
                try
                    {
                        final GLProfile glp = GLProfile.get(GLProfile.GL2);
                        // Must be assigned before the canvas is built, since FakeInvisibleCanvas
                        // passes getCapabilities() to its superclass.
                        capabilities        = new GLCapabilities(glp);
                        capabilities.setHardwareAccelerated(true);
                        final GLDrawableFactory factory = GLDrawableFactory.getFactory(glp);
                        if(factory==null) throw new GLException("Could not create GLDrawableFactory");

                        // Builds the offscreen dummy drawable that the canvas will share its
                        // context with.
                        autoDrawable = factory.createDummyAutoDrawable(null, true, capabilities, null);

                        if(autoDrawable==null) throw new GLException("Could not create GLAutoDrawable") ;

                        // One display pass realizes the dummy drawable, so its context exists
                        // before the canvas is told to share it.
                        autoDrawable.display();

                        FakeInvisibleCanvas glc = new FakeInvisibleCanvas(autoDrawable);
                        getContentPane().add(glc, BorderLayout.CENTER);

                        logger.info("OpenGL successfully initialized");

                }catch(GLException e)
                {
                    logger.warning("Error during OpenGL configuration" + e.getMessage());
                }
            }else{
                logger.warning("GL2 profile is not available");
            }
        }catch(GLException exception){
            logger.warning("Error during OpenGL initialization" + exception.getMessage());
        }
        // Reached on every path except model-off, which sets the same size before returning.
        setSize(1,1);
    }

    public static GLCapabilitiesImmutable getCapabilities() {
        return capabilities;
    }

    public static GLAutoDrawable getAutoDrawable() {
        return autoDrawable;
    }

    @Override
    public void dispose()
    {
        if(autoDrawable!=null)
        {
            try
            {
                autoDrawable.destroy();
            }catch(GLException e)
            {
                logger.warning("Error releasing OpenGL resources" + e.getMessage());
            }finally {
                // Cleared even on failure, so a second dispose skips the destroy.
                autoDrawable =null;
            }
        }
        super.dispose();
    }

}
