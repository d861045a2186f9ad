/*
 * Wraps a GLAutoDrawable and forwards nearly every interface call unchanged to it, so it can be
 * passed wherever a GLAutoDrawable is expected. The exceptions are the surface size getters, which
 * print a notice and return -1, while getWidth and getHeight expose the real surface size.
 * Wrappers are obtained through get, which looks them up in a static cache keyed by the wrapped
 * drawable, and delete removes that entry again. The cache and its logger are shared by all
 * instances.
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
import com.solvato.cache2.PoolFactory;
import com.solvato.cache2.ObjectCache;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UAutoDrawable implements GLAutoDrawable
{  
  /**
   * The wrapped drawable; it is final, so a wrapper stays bound to one drawable for its lifetime.
   */
  private final GLAutoDrawable glAutoDrawable;
  /**
   * One cache for the whole class, mapping each wrapped drawable to its wrapper; get and delete
   * read its cache field directly.
   */
  private static ObjectCache<UAutoDrawable, GLAutoDrawable> objectCache = new ObjectCache<UAutoDrawable, GLAutoDrawable>(UAutoDrawable.class);
private static  Logger logger = Logger.getLogger(UAutoDrawable.class.getName());

static
{
    // Installed before any get call can run: alloc builds a wrapper through the package-private
    // constructor, and init does nothing, so a reused wrapper is returned unchanged.
    objectCache.factory = new PoolFactory<UAutoDrawable, GLAutoDrawable>()
    {
      @Override
      public UAutoDrawable alloc(GLAutoDrawable newObject)
        {
            return new UAutoDrawable(newObject);
        }

      @Override
      public void init(UAutoDrawable newObject)
        {

        }
    };
}
  /**
   * Package-private so that outside this package wrappers are obtained through get rather than
   * created directly.
   */
  UAutoDrawable(GLAutoDrawable glAutoDrawable)
  {
    this.glAutoDrawable = glAutoDrawable;
  }

  /**
   * Every overridden method below forwards to the wrapped drawable with the same arguments and
   * result, except getSurfaceWidth and getSurfaceHeight.
   */
  @Override
  public GLDrawable getDelegatedDrawable()
  {
    return glAutoDrawable.getDelegatedDrawable();
  }

  @Override
  public GLContext getContext()
  {
    return glAutoDrawable.getContext();
  }

  @Override
  public GLContext setContext(GLContext newCtx, boolean destroyPrevCtx)
  {
    return glAutoDrawable.setContext(newCtx, destroyPrevCtx);
  }

  @Override
  public void addGLEventListener(GLEventListener listener)
  {
    glAutoDrawable.addGLEventListener(listener);
  }

  @Override
  public void addGLEventListener(int index, GLEventListener listener) throws IndexOutOfBoundsException
  {
    glAutoDrawable.addGLEventListener(index, listener);
  }

  @Override
  public int getGLEventListenerCount()
  {
    return glAutoDrawable.getGLEventListenerCount();
  }

  @Override
  public boolean areAllGLEventListenerInitialized()
  {
    return glAutoDrawable.areAllGLEventListenerInitialized();
  }

  @Override
  public GLEventListener getGLEventListener(int index) throws IndexOutOfBoundsException
  {
    return glAutoDrawable.getGLEventListener(index);
  }

  @Override
  public boolean getGLEventListenerInitState(GLEventListener listener)
  {
    return glAutoDrawable.getGLEventListenerInitState(listener);
  }

  @Override
  public void setGLEventListenerInitState(GLEventListener listener, boolean initialized)
  {
    glAutoDrawable.setGLEventListenerInitState(listener, initialized);
  }

  @Override
  public GLEventListener disposeGLEventListener(GLEventListener listener, boolean remove)
  {
    return glAutoDrawable.disposeGLEventListener(listener, remove);
  }

  @Override
  public GLEventListener removeGLEventListener(GLEventListener listener)
  {
    return glAutoDrawable.removeGLEventListener(listener);
  }

  @Override
  public void setAnimator(GLAnimatorControl animatorControl) throws GLException
  {
    glAutoDrawable.setAnimator(animatorControl);
  }

  @Override
  public GLAnimatorControl getAnimator()
  {
    return glAutoDrawable.getAnimator();
  }

  @Override
  public Thread setExclusiveContextThread(Thread t) throws GLException
  {
    return glAutoDrawable.setExclusiveContextThread(t);
  }

  @Override
  public Thread getExclusiveContextThread()
  {
    return glAutoDrawable.getExclusiveContextThread();
  }

  @Override
  public boolean invoke(boolean wait, GLRunnable glRunnable) throws IllegalStateException
  {
    return glAutoDrawable.invoke(wait, glRunnable);
  }

  @Override
  public boolean invoke(boolean wait, List<GLRunnable> glRunnables) throws IllegalStateException
  {
    return glAutoDrawable.invoke(wait, glRunnables);
  }

  @Override
  public void flushGLRunnables()
  {
    glAutoDrawable.flushGLRunnables();
  }

  @Override
  public void destroy()
  {
    // Destroys only the wrapped drawable; the cache entry stays until delete is called with the
    // same drawable.
    glAutoDrawable.destroy();
  }

  @Override
  public void display()
  {
    glAutoDrawable.display();
  }

  @Override
  public void setAutoSwapBufferMode(boolean onOrOff)
  {
    glAutoDrawable.setAutoSwapBufferMode(onOrOff);
  }

  @Override
  public boolean getAutoSwapBufferMode()
  {
    return glAutoDrawable.getAutoSwapBufferMode();
  }

  @Override
  public void setContextCreationFlags(int flags)
  {
    glAutoDrawable.setContextCreationFlags(flags);
  }

  @Override
  public int getContextCreationFlags()
  {
    return glAutoDrawable.getContextCreationFlags();
  }

  @Override
  public GLContext createContext(GLContext shareWith)
  {
    return glAutoDrawable.createContext(shareWith);
  }

  @Override
  public void setRealized(boolean realized)
  {
    glAutoDrawable.setRealized(realized);
  }

  @Override
  public boolean isRealized()
  {
    return glAutoDrawable.isRealized();
  }

  /**
   * Does not forward: it prints a notice and returns -1, so any caller using this for layout gets
   * a negative size; getWidth returns the real value.
   */
  @Override
  public int getSurfaceWidth()
  {
System.out.println("don't use getSurfaceWidth! Use getWidth instead.");
    return -1;
  }

  /**
   * Like getSurfaceWidth, it prints a notice and returns the sentinel -1 instead of a height.
   */
  @Override
  public int getSurfaceHeight()
  {
System.out.println("don't use getSurfaceHeight! Use getHeight instead.");
    return -1;

  }

  @Override
  public boolean isGLOriented()
  {
    return glAutoDrawable.isGLOriented();
  }

  @Override
  public void swapBuffers() throws GLException
  {
    glAutoDrawable.swapBuffers();
  }

  @Override
  public GLCapabilitiesImmutable getChosenGLCapabilities()
  {
    return glAutoDrawable.getChosenGLCapabilities();
  }

  @Override
  public GLCapabilitiesImmutable getRequestedGLCapabilities()
  {
    return glAutoDrawable.getRequestedGLCapabilities();
  }

  @Override
  public GLProfile getGLProfile()
  {
    return glAutoDrawable.getGLProfile();
  }

  @Override
  public NativeSurface getNativeSurface()
  {
    return glAutoDrawable.getNativeSurface();
  }

  @Override
  public long getHandle()
  {
    return glAutoDrawable.getHandle();
  }

  @Override
  public GLDrawableFactory getFactory()
  {
    return glAutoDrawable.getFactory();
  }

  /**
   * Forwarding toString makes log output show the wrapped drawable rather than the wrapper.
   */
  @Override
  public String toString()
  {
    return glAutoDrawable.toString();
  }

  @Override
  public GL getGL()
  {
    return glAutoDrawable.getGL();
  }

  @Override
  public GL setGL(GL gl)
  {
    return glAutoDrawable.setGL(gl);
  }

  @Override
  public Object getUpstreamWidget()
  {
    return glAutoDrawable.getUpstreamWidget();
  }

  @Override
  public RecursiveLock getUpstreamLock()
  {
    return glAutoDrawable.getUpstreamLock();
  }

  @Override
  public boolean isThreadGLCapable()
  {
    return glAutoDrawable.isThreadGLCapable();
  }

  /**
   * Reads the wrapped drawable's surface width, the value getSurfaceWidth on this class withholds.
   */
  public int getWidth()
  {
    return glAutoDrawable.getSurfaceWidth();
  }


  /**
   * Reads the wrapped drawable's surface height, the counterpart to getWidth.
   */
  public int getHeight()
  {
    return glAutoDrawable.getSurfaceHeight();
  }


  /**
   * Returns the wrapper that the cache yields for glDrawable.
   */
  public static UAutoDrawable get(GLAutoDrawable glDrawable)
  {
    // With 21 or more cached entries, every call prints and logs a severe warning, but the lookup
    // still proceeds.
    if (objectCache.cache.size() > 20)
    {
      System.out.println("!!!!!! Attention HashMap in UAutoDrawable caching doesn't work! Probably new is a better idea than HashMap !!!!!");
      logger.log(Level.SEVERE, "!!!!!! Attention HashMap in UAutoDrawable caching doesn't work! Probably new is a better idea than HashMap !!!!!");
    }
    return objectCache.getOrCreate(glDrawable);
  }

  /**
   * Drops the cache entry for glDrawable if there is one; the wrapped drawable itself is not
   * destroyed.
   */
  public static void delete(GLAutoDrawable glDrawable)
  {
    Object userData = objectCache.cache.get(glDrawable);
    if (userData != null)
    {
      objectCache.cache.remove(glDrawable);
    }
  }
}
