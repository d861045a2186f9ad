package com.dalvarel.hardware;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MachineIdTest {

    @Test
    void hashesTheHardwareSerialToTheSameMd5OnEachCall() {
        String id = MachineId.computeMachineId();
        assertTrue(id.matches("[0-9a-f]{32}"), id);
        assertEquals(id, MachineId.computeMachineId());
    }
}
