/*
 * Serializable map from action command names to key strokes, stored by XStream under the
 * keymapping alias together with a format version. New instances carry currentVersion, and
 * setVersion lets loaded data keep the version it was saved with. getKeyStroke does the reverse
 * lookup from a command to its key, and the two main methods exercise saving and loading by hand.
 */
package com.solvato.main.controls;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.util.UMXStream;

import java.io.File;
import java.util.HashMap;

import javax.swing.ComponentInputMap;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

@XStreamAlias("keymapping")
public class KeyMappingDAO extends HashMap<String, KeyStroke>
{
    public static final int VERSION_3_0_1 = 0;
    public static final int VERSION_3_0_2 = 1;
    
    /**
     * Equals VERSION_3_0_2, which is 1.
     */
    public static final int currentVersion = VERSION_3_0_2;
    private int version = currentVersion;
    
    public static KeyStroke getKeyStroke( ComponentInputMap inputMap, String actionCommand )
    {    
        if(inputMap!=null) {
            // allKeys also includes bindings from parent input maps. The first key whose command
            // equals actionCommand is returned; the result is null when nothing matches or when
            // inputMap is null.
            KeyStroke[] ks = inputMap.allKeys();
        
            for (KeyStroke k : ks) {
                String cmd = (String)inputMap.get( k );
                if (cmd.equals(actionCommand))
                    return k;
            }
        }
        return null;
    }
    
    public static void main2(String[] args)
    {
        UMJFrame frame=new UMJFrame("Test");
        frame.setSize(800, 600);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);


        JPanel panel = new JPanel();
        frame.add(panel);

        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        File file = new File("testmap.xml");

        UMInputMap.getInstance().install(panel);

        KeyMappingDAO dao = UMInputMap.getInstance().getKeyMappingDAO();
        System.out.println("dao = " + dao);
        UMInputMap.getInstance().saveToFile(file);

        UMInputMap.getInstance().loadFromFile(file);

        System.out.println("UMInputMap.getInstance().getMap() = " + UMInputMap.getInstance().getMap());
    }    

    public int getVersion()
    {
        return version;
    }

    public void setVersion( int version )
    {
        this.version = version;
    }

    
    public static void main(String[] args)
    {
        KeyMappingDAO map = new KeyMappingDAO();
        try {
            map = (KeyMappingDAO)UMXStream.getInstance().loadFromFile3( new File("_stuff/current_key_map.ukm"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("map = " + map.getVersion());
    }
}
