/*
 * Base for controllers; each instance registers itself in the ServiceRegistry when constructed.
 */
package com.solvato.app.base;

import javafx.fxml.Initializable;

public abstract class BaseController implements Initializable {
    public abstract void onActivate();

    public BaseController() {
        ServiceRegistry.getInstance().register(this);
    }
}
