/*
 * A LockableMessageLayer whose message text is looked up once, when the class loads, and shared by
 * every instance.
 */
package com.solvato.main.view.swingcomponents;

import com.bley.javax.swing.SwingFactory_HC;

import java.awt.Component;

public class ProOnlyLockableMessageLayer extends LockableMessageLayer {

    private static String msg = "";
    
    static {
        msg = SwingFactory_HC.getInstance().createMessageNew("messages/message[@id='function_pro_only']");
    }

    public ProOnlyLockableMessageLayer(Component component) {
        super(component, msg);
    }
}
