// Stand-in for JSPF's option type of PluginManager.addPluginsFrom (net.xeoh.plugins, not served
// by any registry).
package net.xeoh.plugins.base.options;

public interface AddPluginsFromOption {
}
