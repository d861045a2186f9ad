// Stand-in for the Plugin marker type of JSPF (net.xeoh.plugins), a plugin framework that no
// registry serves: the interfaces that plugins implement extend it.
package net.xeoh.plugins.base;

public interface Plugin {
}
