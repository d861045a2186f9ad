/*
 * Checks the MIDI map cleaner in two ways. The first test runs its `main` in a child JVM whose
 * working folder is a temporary work folder, with the map in the sibling `_stuff/midimaps` folder,
 * and reads back the cleaned copy written next to the map. The second test calls `convert`
 * directly with a stylesheet path where no file exists and expects false. The static `xsltFile`
 * and `instance` fields are reset in a finally block so later code sees the default stylesheet
 * path and a fresh singleton.
 */
package com.solvato.options.control;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The MIDI map cleaner as its main runs it: the test map next to the working folder, cleaned by test.xsl. */
class MidiMappingCleanerTest {

    @TempDir
    Path dir;

    @Test
    void mainCleansTheTestMapWithTheStylesheet() throws Exception {
        // Layout under the temp folder: `work` holds `test.xsl` and is the child's working folder,
        // while `_stuff/midimaps` holds `Test-Map.xml`. The cleaner must therefore reach the map
        // through a path relative to `work`.
        Path work = Files.createDirectories(dir.resolve("work"));
        Path maps = Files.createDirectories(dir.resolve("_stuff/midimaps"));
        Files.writeString(maps.resolve("Test-Map.xml"),
                "<midimap><midiinputmap><midiinput data1=\"36\"/><!-- old --><unused/></midiinputmap></midimap>");
        // An identity transform plus an empty template for `unused` elements and comments, so
        // those two are dropped and everything else is copied unchanged.
        Files.writeString(work.resolve("test.xsl"),
                "<xsl:stylesheet version=\"2.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:template match=\"@*|node()\"><xsl:copy><xsl:apply-templates select=\"@*|node()\"/></xsl:copy></xsl:template>"
                + "<xsl:template match=\"unused|comment()\"/></xsl:stylesheet>");

        // The child uses this JVM's java binary, JVM arguments and class path. Its merged output
        // goes to `cleaner.log`, and the test requires exit code 0.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), MidiMappingCleaner.class.getName()));
        assertEquals(0, new ProcessBuilder(command).directory(work.toFile())
                .redirectErrorStream(true).redirectOutput(dir.resolve("cleaner.log").toFile()).start().waitFor());

        String cleaned = Files.readString(maps.resolve("Test-Map-cleaned.xml"));
        assertTrue(cleaned.contains("<midimap><midiinputmap><midiinput data1=\"36\"/></midiinputmap></midimap>"), cleaned);
    }

    @Test
    void withoutTheStylesheetNothingIsConverted() throws Exception {
        Path map = Files.writeString(dir.resolve("Test-Map.xml"), "<midimap/>");
        // `test.xsl` is never written into this folder, so the stylesheet is absent. Clearing
        // `instance` makes `getInstance` build a new cleaner that uses this path.
        MidiMappingCleaner.xsltFile = dir.resolve("test.xsl").toFile();
        MidiMappingCleaner.instance = null;
        try {
            assertFalse(MidiMappingCleaner.getInstance().convert(map.toFile(), dir.resolve("cleaned.xml").toFile()));
        } finally {
            MidiMappingCleaner.instance = null;
            MidiMappingCleaner.xsltFile = new java.io.File("test.xsl");
        }
    }
}
