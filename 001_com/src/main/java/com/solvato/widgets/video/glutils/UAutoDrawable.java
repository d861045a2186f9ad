/*
 * Wraps a GLAutoDrawable and forwards nearly every interface call unchanged to it, so a
 * UAutoDrawable can stand wherever a GLAutoDrawable is expected. The exceptions are
 * getSurfaceWidth and getSurfaceHeight, which print a notice and return -1; the real surface size
 * is read through getWidth and getHeight. Instances come from the static get, which looks the
 * drawable up in a shared ObjectCache, and delete removes that drawable's entry again. The cache
 * is static, so every caller in the process shares it.
 */
package com.solvato.widgets.video.glutils;

import com.jogamp.common.util.locks.RecursiveLock;
import com.jogamp.nativewindow.NativeSurface;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLAnimatorControl;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilitiesImmutable;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLDrawable;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.GLRunnable;
import com.solvato.objectcache.ObjectAllocator;
import com.solvato.objectcache.ObjectCache;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wrapper around a GLAutoDrawable; instances are cached per wrapped drawable.
 */
public class UAutoDrawable implements GLAutoDrawable {
    /**
     * Keyed by the wrapped drawable. Nothing in this class removes an entry except delete, so each
     * get for a drawable that is later discarded should be paired with a delete.
     */
    private static ObjectCache<UAutoDrawable, GLAutoDrawable> objectCache = new ObjectCache<UAutoDrawable, GLAutoDrawable>(UAutoDrawable.class);

    /**
     * The only state a wrapper has. It is final, so one wrapper always stands for the same
     * drawable.
     */
    private final GLAutoDrawable glAutoDrawable;

    private static Logger logger = Logger.getLogger(UAutoDrawable.class.getName());

    static {
        // Because the constructor is private, this allocator is the only place that builds
        // wrappers. Its init hook is empty, so a new wrapper needs no setup beyond holding the
        // drawable.
        objectCache.setAllocator(new ObjectAllocator<UAutoDrawable, GLAutoDrawable>() {
            @Override
            public UAutoDrawable alloc(GLAutoDrawable object) {
                return new UAutoDrawable(object);
            }

            @Override
            public void init(UAutoDrawable newObject) {

            }
        });
    }

    private UAutoDrawable(GLAutoDrawable glAutoDrawable) {
        this.glAutoDrawable = glAutoDrawable;
    }

    @Override
    public GLDrawable getDelegatedDrawable() {
        return glAutoDrawable.getDelegatedDrawable();
    }

    @Override
    public GLContext getContext() {
        return glAutoDrawable.getContext();
    }

    @Override
    public GLContext setContext(GLContext glContext, boolean b) {
        return glAutoDrawable.setContext(glContext, b);
    }

    @Override
    public void addGLEventListener(GLEventListener glEventListener) {
        glAutoDrawable.addGLEventListener(glEventListener);
    }

    @Override
    public void addGLEventListener(int i, GLEventListener glEventListener) throws IndexOutOfBoundsException {
        glAutoDrawable.addGLEventListener(i, glEventListener);

    }

    @Override
    public int getGLEventListenerCount() {
        return glAutoDrawable.getGLEventListenerCount();
    }

    @Override
    public boolean areAllGLEventListenerInitialized() {
        return glAutoDrawable.areAllGLEventListenerInitialized();
    }

    @Override
    public GLEventListener getGLEventListener(int i) throws IndexOutOfBoundsException {
        return glAutoDrawable.getGLEventListener(i);
    }

    @Override
    public boolean getGLEventListenerInitState(GLEventListener glEventListener) {
        return glAutoDrawable.getGLEventListenerInitState(glEventListener);
    }

    @Override
    public void setGLEventListenerInitState(GLEventListener glEventListener, boolean b) {
        glAutoDrawable.setGLEventListenerInitState(glEventListener, b);
    }

    @Override
    public GLEventListener disposeGLEventListener(GLEventListener glEventListener, boolean b) {
        return glAutoDrawable.disposeGLEventListener(glEventListener, b);
    }

    @Override
    public GLEventListener removeGLEventListener(GLEventListener glEventListener) {
        return glAutoDrawable.removeGLEventListener(glEventListener);
    }

    @Override
    public void setAnimator(GLAnimatorControl glAnimatorControl) throws GLException {
        glAutoDrawable.setAnimator(glAnimatorControl);
    }

    @Override
    public GLAnimatorControl getAnimator() {
        return glAutoDrawable.getAnimator();
    }

    @Override
    public Thread setExclusiveContextThread(Thread thread) throws GLException {
        return glAutoDrawable.setExclusiveContextThread(thread);
    }

    @Override
    public Thread getExclusiveContextThread() {
        return glAutoDrawable.getExclusiveContextThread();
    }

    @Override
    public boolean invoke(boolean b, GLRunnable glRunnable) throws IllegalStateException {
        return glAutoDrawable.invoke(b, glRunnable);
    }

    @Override
    public boolean invoke(boolean b, List<GLRunnable> list) throws IllegalStateException {
        return glAutoDrawable.invoke(b, list);
    }

    @Override
    public void flushGLRunnables() {
        glAutoDrawable.flushGLRunnables();
    }

    @Override
    public void destroy() {
        // Destroys the wrapped drawable but leaves this wrapper's cache entry alone; call delete
        // to drop it.
        glAutoDrawable.destroy();
    }

    @Override
    public void display() {
        glAutoDrawable.display();
    }

    @Override
    public void setAutoSwapBufferMode(boolean b) {
        glAutoDrawable.setAutoSwapBufferMode(b);
    }

    @Override
    public boolean getAutoSwapBufferMode() {
        return glAutoDrawable.getAutoSwapBufferMode();
    }

    @Override
    public void setContextCreationFlags(int i) {
        glAutoDrawable.setContextCreationFlags(i);
    }

    @Override
    public int getContextCreationFlags() {
        return glAutoDrawable.getContextCreationFlags();
    }

    @Override
    public GLContext createContext(GLContext glContext) {
        return glAutoDrawable.createContext(glContext);
    }

    @Override
    public void setRealized(boolean b) {
        glAutoDrawable.setRealized(b);
    }

    @Override
    public boolean isRealized() {
        return glAutoDrawable.isRealized();
    }

    @Override
    public int getSurfaceWidth() {
        // Returns -1 instead of a size and prints a console line on every call. Code that treats
        // this wrapper as a plain GLAutoDrawable therefore gets -1 here, so use getWidth.
        System.out.println("don't use getSurfaceWidth! Use getWidth instead.");
        return -1;
    }

    @Override
    public int getSurfaceHeight() {
        // Same behaviour as getSurfaceWidth: -1 and a notice; use getHeight.
        System.out.println("don't use getSurfaceHeight! Use getHeight instead.");
        return -1;
    }

    @Override
    public boolean isGLOriented() {
        return glAutoDrawable.isGLOriented();
    }

    @Override
    public void swapBuffers() throws GLException {
        glAutoDrawable.swapBuffers();
    }

    @Override
    public GLCapabilitiesImmutable getChosenGLCapabilities() {
        return glAutoDrawable.getChosenGLCapabilities();
    }

    @Override
    public GLCapabilitiesImmutable getRequestedGLCapabilities() {
        return glAutoDrawable.getRequestedGLCapabilities();
    }

    @Override
    public GLProfile getGLProfile() {
        return glAutoDrawable.getGLProfile();
    }

    @Override
    public NativeSurface getNativeSurface() {
        return glAutoDrawable.getNativeSurface();
    }

    @Override
    public long getHandle() {
        return glAutoDrawable.getHandle();
    }

    @Override
    public GLDrawableFactory getFactory() {
        return glAutoDrawable.getFactory();
    }

    /**
     * Returns the wrapped drawable's text, so log output does not distinguish the wrapper from the
     * drawable.
     */
    @Override
    public String toString() {
        return glAutoDrawable.toString();
    }

    @Override
    public GL getGL() {
        return glAutoDrawable.getGL();
    }

    @Override
    public GL setGL(GL gl) {
        return glAutoDrawable.setGL(gl);
    }

    @Override
    public Object getUpstreamWidget() {
        return glAutoDrawable.getUpstreamWidget();
    }

    @Override
    public RecursiveLock getUpstreamLock() {
        return glAutoDrawable.getUpstreamLock();
    }

    @Override
    public boolean isThreadGLCapable() {
        return glAutoDrawable.isThreadGLCapable();
    }

    /**
     * Gives the wrapped drawable's real surface width, the value that getSurfaceWidth withholds.
     */
    public int getWidth() {
        return glAutoDrawable.getSurfaceWidth();
    }

    public int getHeight() {
        return glAutoDrawable.getSurfaceHeight();
    }

    /**
     * Returns the cached wrapper for the given drawable; warns when the cache holds more than 20 entries.
     */
    public static UAutoDrawable get(GLAutoDrawable glDrawable) {
        // More than 20 cached wrappers only triggers a warning on stdout and in the log. The
        // lookup still goes ahead, and the warning repeats on every call while the size stays
        // above 20.
        if (objectCache.size() > 20) {
            System.out.println("!!!!!! Attention HashMap in UAutoDrawable caching doesn't work! Probably new is a better idea than HashMap !!!!!");
            logger.log(Level.SEVERE, "!!!!!! Attention HashMap in UAutoDrawable caching doesn't work! Probably new is a better idea than HashMap !!!!!");
        }
        // The cache's lookup supplies the wrapper; any new wrapper can only come from the
        // allocator registered in the static block.
        return objectCache.get(glDrawable);
    }

    /**
     * Use this when a drawable is discarded. The wrapped drawable itself is not destroyed here.
     */
    public static void delete(GLAutoDrawable glDrawable) {
        objectCache.remove(glDrawable);
    }
}
