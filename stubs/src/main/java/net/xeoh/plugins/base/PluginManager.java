// Stand-in for the PluginManager of JSPF (net.xeoh.plugins), a plugin framework that no registry
// serves: adds the classes of plugin jars and hands out the first one implementing a type.
package net.xeoh.plugins.base;

import java.net.URI;

import net.xeoh.plugins.base.options.AddPluginsFromOption;
import net.xeoh.plugins.base.options.GetPluginOption;

public interface PluginManager {

    void addPluginsFrom(URI url, AddPluginsFromOption... options);

    <P> P getPlugin(Class<P> plugin, GetPluginOption... options);
}
