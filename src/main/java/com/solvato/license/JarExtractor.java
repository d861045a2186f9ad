/*
 * Unpacks every entry of a JAR file into a target folder and recreates its directory layout.
 * Entries whose normalized path would land outside that folder are skipped, and I/O failures are
 * logged rather than thrown.
 */
package com.solvato.license;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Logger;

public class JarExtractor {

    private static final Logger log = Logger.getLogger(JarExtractor.class.getName());

    private JarExtractor() {
        // Utility class should not be instantiated
    }

    public static void extractJar(String jarFilePath, String extractToPath) {
        try (JarFile jarFile = new JarFile(jarFilePath)) {
            Files.createDirectories(Path.of(extractToPath));
            // Each entry path is compared against this absolute, normalized base. Path.startsWith
            // matches whole name elements, so a sibling folder such as base2 does not count as
            // inside base.
            final Path basePath = Path.of(extractToPath).toAbsolutePath().normalize();
            jarFile.stream().forEach(jarEntry -> {
                try {
                    // Example: entry ../x.txt resolves to base/../x.txt, which normalizes to the
                    // parent of base. That fails the check below, so the entry is skipped.
                    Path targetPath = basePath.resolve(jarEntry.getName()).normalize();
                    if (!targetPath.startsWith(basePath)) {
                        log.warning("skipping jar entry outside of extraction folder: " + jarEntry.getName());
                        return;
                    }
                    if (jarEntry.isDirectory()) {
                        Files.createDirectories(targetPath);
                    } else {
                        // Create the parent directories if necessary
                        Files.createDirectories(targetPath.getParent());
                        // Extract the file using resource management
                        try (InputStream inputStream = jarFile.getInputStream(jarEntry);
                             FileOutputStream fileOutputStream = new FileOutputStream(targetPath.toFile())) {
                            // Copies in 1 KB chunks; a file already at the target path is
                            // overwritten.
                            byte[] buffer = new byte[1024];
                            int length;
                            while ((length = inputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, length);
                            }
                        }
                    }
                } catch (IOException e) {
                    // A failure on one entry is logged and the stream moves on to the next entry,
                    // so the extraction can end up partial.
                    log.warning("exception while creating entries from jar: " + e.getMessage());
                }
            });
        } catch (IOException e) {
            log.warning("exception while unpacking UM6x jar " + e.getMessage());
        }
    }
}
