package com.solvato.event;

/**
 * Basic Event klasse, für interne Events.
 */
public class Event2 {
}
