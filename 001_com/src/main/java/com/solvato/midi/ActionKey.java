package com.solvato.midi;

public interface ActionKey {

}
