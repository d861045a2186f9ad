/*
 * Common abstract type for panel controllers, requiring JavaFX's Initializable callback.
 */
package com.melvanor.ui.controller;

import javafx.fxml.Initializable;

public abstract class BaseController implements Initializable {

}
