/*
 * Common abstract superclass for the view controllers; it adds nothing to JavaFX's Initializable
 * contract.
 */
package com.melvanor.britera.client.controller;

import javafx.fxml.Initializable;

public abstract class BaseController implements Initializable {
}
