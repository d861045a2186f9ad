/*
 * Describes one selectable visual read from XML: a name, a type that VideoVisualizer uses to pick
 * an implementation, an optional parameter holding fragment shader source for shader visuals, and
 * an optional date. The non-strict root lets unknown XML elements be skipped. The source file URL
 * is set separately and, when both sides have one, decides equality and breaks ties in the name
 * ordering, in both cases through toFile.
 */
package com.solvato.widgets.video.visualization;

import java.io.File;
import java.net.URL;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import proguard.annotation.KeepClassMemberNames;
import proguard.annotation.KeepName;

@Root(strict = false)
@KeepClassMemberNames
public class Visual implements Comparable<Visual> {

    @Element(name = "name")
    @KeepName
    private String name;
    @Element(name = "type")
    @KeepName
    private String type;

    @Element(required = false, name = "parameter")
    @KeepName
    private String parameter;

    /**
     * Not mapped from XML; set through setXmlFile by whatever loads the document.
     */
    private URL xmlFile;
    @Element(required = false, name = "date")
    @KeepName
    private String date;

    @Override
    public String toString() {
        return getName();
    }

    public URL getXmlFile() {
        return xmlFile;
    }

    public void setXmlFile(URL xmlFile) {
        this.xmlFile = xmlFile;
    }

    /**
     * Two visuals that both have source URLs are equal when the URLs resolve to the same File
     * path; otherwise only the same instance is equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof Visual) {
            Visual that = (Visual) other;
            if (getXmlFile() != null && that.getXmlFile() != null) {
                File src = toFile(getXmlFile());
                File targ = toFile(that.getXmlFile());
                return src.equals(targ);
            }
        }
        return super.equals(other);
    }

    @Override
    public int compareTo(Visual other) {
        if (other == null) {
            return -1;
        }
        if (this == other) {
            return 0;
        }
        String name = getName();
        String compName = other.getName();
        if (name != null && compName != null) {
            int result = name.compareTo(compName);
            if (result == 0) {
                if (getXmlFile() != null && other.getXmlFile() != null) {
                    File src = toFile(getXmlFile());
                    File targ = toFile(other.getXmlFile());
                    result = src.compareTo(targ);
                }
            }
            return result;
        }
        if (name == null && compName != null) {
            return -1;
        }
        if (name != null && compName == null) {
            return 1;
        }
        // name == null && compName == null
        return 0;
    }

    /**
     * Normalize an absolute file URL.
     * 
     * @param url
     *            the URL to translate
     * @return the file for the URL, or null if the URL is null
     */
    public static File toFile(URL url) {
        if (url == null) {
            return null;
        } else {
            try {
                // toURI throws for URLs with unescaped characters such as spaces, and File(URI)
                // rejects anything that is not an absolute file URI; both cases go to the fallback
                // below.
                File file = new File(url.toURI());
                // strip the leading slash of a Windows drive path like "/C:"
                String path = file.getPath();
                if (path.startsWith("/") && path.length() > 2 && path.charAt(2) == ':') {
                    file = new File(path.substring(1));
                }
                return file;
            } catch (Exception e) {
                // The URL didn't look like a real Java URI: consider it as a plain file path.
                String path = url.getFile();
                // Same drive-letter rule as above, so "/D:/visuals/a.xml" becomes
                // "D:/visuals/a.xml".
                if (path.startsWith("/") && path.length() > 2 && path.charAt(2) == ':') {
                    path = path.substring(1);
                }
                return new File(path);
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String visual) {
        this.parameter = visual;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
