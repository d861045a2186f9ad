/*
 * Serialises AgcSetting objects to XML files and reads them back with one shared XStream instance,
 * configured once in the static block. save turns the object into XML with toXml and writes the
 * text. load reads the text, parses it with fromXml and casts the result. Each public entry point
 * except toXml logs failures and returns null or false instead of throwing.
 */
package com.solvato.model.licence;

import com.bley.java.io.FileOperations_HC;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.solvato.model.pn.mixdownformat.MixdownFormat;
import com.solvato.model.pn.mixdownformat.MixdownFormats;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AgcSettingPersistence
{
    static XStream xStream = null;

    /**
     * Denies every type first, then allows null, primitives, arrays, String, the listed classes,
     * collections, maps and everything in the MixdownFormat package; XML that names any other type
     * fails inside fromXml. The alias and attribute settings make an AgcSetting look like
     * <AGCSetting maxgain="20" threshold="100" release="5000"/>.
     */
    static
    {
        xStream = new XStream(new DomDriver());
        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);
        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xStream.addPermission(ArrayTypePermission.ARRAYS);
        xStream.allowTypes(new Class[]{String.class, AgcSetting.class, MixdownFormat.class, MixdownFormats.class});
        xStream.allowTypeHierarchy(Collection.class);
        xStream.allowTypeHierarchy(Map.class);
        xStream.allowTypesByWildcard(new String[]{MixdownFormat.class.getPackage().getName() + ".*"});
        xStream.alias("MixdownFormat", MixdownFormat.class);
        xStream.alias("MixdownFormats", MixdownFormats.class);
        xStream.alias("AGCSetting", AgcSetting.class);

        xStream.useAttributeFor("maxgain", AgcSetting.class);
        xStream.useAttributeFor("threshold", AgcSetting.class);
        xStream.useAttributeFor("release", AgcSetting.class);
    }

    private static Logger logger = Logger.getLogger(XStream.class.getName());

    /**
     * Any parse or permission error is logged at WARNING level and comes back as null.
     */
    static public Object fromXml(String xml)
    {
        Object obj = null;

        try
        {
            obj = xStream.fromXML(xml);
        }
        catch (Exception ex)
        {
            logger.log(Level.WARNING, "", ex);
        }

        return obj;
    }

    static public String toXml(Object obj)
    {
        return xStream.toXML(obj);
    }

    static public boolean save(File file, AgcSetting agcSetting)
    {
        try
        {
            return FileOperations_HC.saveText(file, AgcSettingPersistence.toXml(agcSetting));
        }
        catch (Exception ex)
        {
            logger.log(Level.WARNING, "", ex);
            return false;
        }
    }

    static public AgcSetting load(File file)
    {
        try
        {
            String xml = FileOperations_HC.readTextFromFile(file);

            if(null == xml)
            {
                return null;
            }

            // A document that holds another allowed type, such as MixdownFormats, makes this cast
            // throw ClassCastException, and the catch below turns that into null.
            AgcSetting agcSetting = (AgcSetting) AgcSettingPersistence.fromXml(xml);

            return agcSetting;
        }
        catch (Exception ex)
        {
            logger.log(Level.WARNING, "", ex);
            return null;
        }
    }
}
