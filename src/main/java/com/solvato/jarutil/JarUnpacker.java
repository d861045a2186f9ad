/*
 * Extracts every entry of a jar into a target directory, creating it and any needed
 * subdirectories. Entries whose normalized path would land outside that directory are refused.
 * Failures never propagate: a problem with one entry is logged and the other entries continue,
 * while a failure opening the jar is logged and ends the call.
 */
package com.solvato.jarutil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarFile;
import java.util.logging.Logger;

public class JarUnpacker {
	private static final Logger logger = Logger.getLogger(JarUnpacker.class.getName());

	private JarUnpacker(){}

	public static void unpack(String jarFilePath, String extractToPath){
		try (JarFile jarFile = new JarFile(jarFilePath)){
			Files.createDirectories(Path.of(extractToPath));
			Path basePath = Path.of(extractToPath).toAbsolutePath().normalize();

			jarFile.stream().forEach(jarEntry -> {
				try {
					Path targetPath = basePath.resolve(jarEntry.getName()).normalize();
					// Normalizing before the startsWith check catches names such as "../x", which
					// resolve above basePath and are skipped with a warning.
					if (!targetPath.startsWith(basePath)) {
						throw new IOException("entry is outside of the target directory: " + jarEntry.getName());
					}
					if (jarEntry.isDirectory()) {
						Files.createDirectories(targetPath);
					} else {
						Files.createDirectories(targetPath.getParent());
						// Any existing file at the target is overwritten, and the data is copied
						// in 1024-byte chunks until read returns -1.
						try (InputStream in = jarFile.getInputStream(jarEntry);
							 FileOutputStream out = new FileOutputStream(targetPath.toFile())) {
							byte[] buffer = new byte[1024];
							int length;
							while ((length = in.read(buffer)) != -1) {
								out.write(buffer, 0, length);
							}
						}
					}
				} catch (IOException e) {
					logger.warning("exception while creating entries from jar: "+e.getMessage());
				}
			});
		} catch (IOException e) {
			logger.warning("exception while unpacking UM6x jar "+e.getMessage());
		}
	}
}
