/*
 * Adds no members; it behaves exactly as TracksController.
 */
package com.solvato.genre.data;

import com.solvato.k.ui.base.TracksController;

public class GenreListSource extends TracksController {

}
