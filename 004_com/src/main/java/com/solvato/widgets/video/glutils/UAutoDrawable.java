/*
 * Wraps a JOGL drawable and forwards each interface call to it unchanged, except getSurfaceWidth
 * and getSurfaceHeight, which print a notice and return -1. Callers read the real surface size
 * through getWidth and getHeight instead. Wrappers are never built directly: the static get looks
 * one up by drawable in a shared cache, and delete drops that entry.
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
import com.solvato.cache2.ObjectAllocator;
import com.solvato.cache2.ObjectCache;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UAutoDrawable implements GLAutoDrawable {
	/**
	 * The drawable that every forwarding method calls. It is fixed at construction, so one wrapper
	 * always stands for the same drawable.
	 */
	private final GLAutoDrawable glAutoDrawable;
	
	/**
	 * Shared by all threads and keyed by the wrapped drawable. Entries stay until delete is called
	 * for that drawable.
	 */
	private static ObjectCache<UAutoDrawable, GLAutoDrawable> objectCache = new ObjectCache<UAutoDrawable, GLAutoDrawable>(UAutoDrawable.class);
	static {
		// The allocator makes a wrapper from the drawable it is given. Its init hook does nothing,
		// so a new wrapper needs no setup beyond its constructor.
		objectCache.setAllocator(new ObjectAllocator<UAutoDrawable, GLAutoDrawable>() {
			@Override public UAutoDrawable alloc(GLAutoDrawable object) {
				return new UAutoDrawable(object);
			}
			@Override public void init(UAutoDrawable newObject) {}
		});
	}
	
	private static Logger logger = Logger.getLogger(UAutoDrawable.class.getName() );
	
	/**
	 * Private so that instances come only through the allocator used by get.
	 */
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
	public GLContext setContext(GLContext glContext, boolean arg1) {
		return glAutoDrawable.setContext(glContext, arg1);
	}


	@Override
	public void addGLEventListener(GLEventListener glEventListener) {
		glAutoDrawable.addGLEventListener(glEventListener);
	}

	@Override
	public void addGLEventListener(int index, GLEventListener glEventListener) throws IndexOutOfBoundsException {
		glAutoDrawable.addGLEventListener(index, glEventListener);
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
	public GLEventListener getGLEventListener(int index) throws IndexOutOfBoundsException {
		return glAutoDrawable.getGLEventListener(index);
	}

	@Override
	public boolean getGLEventListenerInitState(GLEventListener glEventListener) {
		return glAutoDrawable.getGLEventListenerInitState(glEventListener);
	}

	@Override
	public void setGLEventListenerInitState(GLEventListener glEventListener, boolean flag) {
		glAutoDrawable.setGLEventListenerInitState(glEventListener, flag);
	}

	@Override
	public GLEventListener disposeGLEventListener(GLEventListener glEventListener, boolean flag) {
		return glAutoDrawable.disposeGLEventListener(glEventListener, flag);
	}

	@Override
	public GLEventListener removeGLEventListener(GLEventListener GLEventListener) {
		return glAutoDrawable.removeGLEventListener(GLEventListener);
	}

	/**
	 * The parameter shares the field's name, so the field must be reached through this.
	 */
	@Override
	public void setAnimator(GLAnimatorControl glAutoDrawable) throws GLException {
		this.glAutoDrawable.setAnimator(glAutoDrawable);
	}

	@Override
	public GLAnimatorControl getAnimator() {
		return glAutoDrawable.getAnimator();
	}

	@Override
	public Thread setExclusiveContextThread(Thread arg0) throws GLException {
		return glAutoDrawable.setExclusiveContextThread(arg0);
	}

	@Override
	public Thread getExclusiveContextThread() {
		return glAutoDrawable.getExclusiveContextThread();
	}

	@Override
	public boolean invoke(boolean wait, GLRunnable glRunnable) throws IllegalStateException {
		return glAutoDrawable.invoke(wait, glRunnable);
	}

	@Override
	public boolean invoke(boolean wait, List<GLRunnable> glRunnables) throws IllegalStateException {
		return glAutoDrawable.invoke(wait, glRunnables);
	}

	@Override
	public void flushGLRunnables() {
		glAutoDrawable.flushGLRunnables();
	}

	@Override
	public void destroy() {
		glAutoDrawable.destroy();
	}

	@Override
	public void display() {
		glAutoDrawable.display();
	}

	@Override
	public void setAutoSwapBufferMode(boolean flag) {
		glAutoDrawable.setAutoSwapBufferMode(flag);
	}

	@Override
	public boolean getAutoSwapBufferMode() {
		return glAutoDrawable.getAutoSwapBufferMode();
	}

	@Override
	public void setContextCreationFlags(int flags) {
		glAutoDrawable.setContextCreationFlags(flags);
	}

	@Override
	public int getContextCreationFlags() {
		return glAutoDrawable.getContextCreationFlags();
	}

	@Override
	public GLContext createContext(GLContext sharedGLContext) {
		return glAutoDrawable.createContext(sharedGLContext);
	}

	@Override
	public void setRealized(boolean realized) {
		glAutoDrawable.setRealized(realized);
	}

	@Override
	public boolean isRealized() {
		return glAutoDrawable.isRealized();
	}

	@Override
	/**
	 * don't use getSurfaceWidth! Use getWidth instead.
	 * same is true for getSurfaceHeight! Use getHeight
	 */
	public int getSurfaceWidth() {
		// Returns -1 instead of the surface width; getWidth gives the real value.
		System.out.println("don't use getSurfaceWidth! Use getWidth instead.");
		return -1;
	}

	@Override
	public int getSurfaceHeight() {
		// Returns -1 like getSurfaceWidth; getHeight gives the real value.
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
	 * Reads the width from the wrapped drawable, because this class's own getSurfaceWidth returns
	 * -1.
	 */
	public int getWidth() {
		return glAutoDrawable.getSurfaceWidth();
	}
	
	/**
	 * Reads the height from the wrapped drawable, because this class's own getSurfaceHeight
	 * returns -1.
	 */
	public int getHeight() {
		return glAutoDrawable.getSurfaceHeight();
	}
	
	/**
	 * Returns the cached wrapper for the given drawable.
	 */
	public static UAutoDrawable get(GLAutoDrawable glDrawable) {
		// Once more than 20 entries are held, each call prints the message and logs it at SEVERE
		// level, and then still performs the lookup.
		if(objectCache.size() > 20) {
			System.out.println("!!!!!! Attention HashMap in UAutoDrawable caching doesn't work! Probably new is a better idea than HashMap !!!!!");
			logger.log(Level.SEVERE, "!!!!!! Attention HashMap in UAutoDrawable caching doesn't work! Probably new is a better idea than HashMap !!!!!");
		}
		return objectCache.get(glDrawable);
	}

	/**
	 * Callers should call this when a drawable is released, because entries are never removed
	 * otherwise.
	 */
	public static void delete(GLAutoDrawable glDrawable) {
		objectCache.remove(glDrawable);
	}

}
