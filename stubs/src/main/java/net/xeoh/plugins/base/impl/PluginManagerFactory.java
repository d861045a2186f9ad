// Stand-in for JSPF's PluginManagerFactory (net.xeoh.plugins, not served by any registry). The
// manager it makes loads plugin jars in a class loader of their own and instantiates, through the
// public no-argument constructor, the first class of those jars that implements the asked type.
package net.xeoh.plugins.base.impl;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.xeoh.plugins.base.PluginManager;
import net.xeoh.plugins.base.options.AddPluginsFromOption;
import net.xeoh.plugins.base.options.GetPluginOption;

public class PluginManagerFactory {

    public static PluginManager createPluginManager() {
        return new JarPluginManager();
    }

    private static class JarPluginManager implements PluginManager {
        private final List<Class<?>> classes = new ArrayList<>();

        @Override
        public void addPluginsFrom(URI url, AddPluginsFromOption... options) {
            // The URI is taken as one jar file and the options are ignored; JSPF also accepts
            // directories and classpath URIs.
            File jar = new File(url);
            try (JarFile jarFile = new JarFile(jar)) {
                URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()},
                        PluginManagerFactory.class.getClassLoader());
                Enumeration<JarEntry> entries = jarFile.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.endsWith(".class") && !name.contains("$")) {
                        classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
                    }
                }
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot load plugins from " + url, e);
            }
        }

        @Override
        public <P> P getPlugin(Class<P> plugin, GetPluginOption... options) {
            for (Class<?> c : classes) {
                // Any concrete class implementing the type is taken here, while JSPF offers only
                // classes marked with @PluginImplementation.
                if (plugin.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers())) {
                    try {
                        return plugin.cast(c.getConstructor().newInstance());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Cannot create plugin " + c.getName(), e);
                    }
                }
            }
            return null;
        }
    }
}
