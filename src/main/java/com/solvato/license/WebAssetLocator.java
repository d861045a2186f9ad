package com.solvato.license;

import com.solvato.util.HC_OS;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WebAssetLocator {

  private static volatile WebAssetLocator instance;
	private static final Object lock = new Object();
	
	private static final Logger logger = Logger.getLogger(WebAssetLocator.class.getName());
	
	private String baseUrl;
	
	private WebAssetLocator() {
	}
	
	public static WebAssetLocator getInstance() {
		if (instance == null) {
			// Double-checked locking: the volatile field lets callers skip the lock once it is
			// set. The recheck inside stops two threads from extracting the jar twice.
			synchronized (lock) {
				if (instance != null) {
					return instance;
				}
				WebAssetLocator created = new WebAssetLocator();
				
				try {

					String libFolder = "lib" + File.separator;
					
					if (HC_OS.isMacOSX()) {
						libFolder = "Java" + File.separator + "libs" + File.separator;
					}
					// Falls back to "libs" when the platform folder does not exist relative to the
					// working directory.
					if (!new File(libFolder).exists()) {
						libFolder = "libs" + File.separator;
					}
					
					File jarWeb = findJar("um6x-web-*.jar", libFolder);
					// When no jar matches, the folder itself is passed to the extractor.
					if (jarWeb == null) {
						jarWeb = new File(libFolder);
					}

					if (!jarWeb.exists()) {
						logger.warning("um6x-web jar not found");
					}
					
					Path tempDir = Files.createTempDirectory("jar-extract");
					JarExtractor.extractJar(jarWeb.getPath(), tempDir.toString());
					
					created.baseUrl = String.format("file://%s%scom%sultramixer%sweb%sindex.html#",
							tempDir,
							File.separator,
							File.separator,
							File.separator,
							File.separator);
				} catch (IOException e) {
					logger.warning(e.getMessage());
				}
				// The instance is published even after an IOException. In that case baseUrl stays
				// null, so resolveUrl returns "null" followed by the route.
				instance = created;
			}
		}
		return instance;
	}
	
	public final String resolveUrl(String route) {
		return baseUrl + route;
	}

	private static File findJar(String fileNamePattern, String searchDirectory) {
		try (Stream<Path> paths = Files.walk(Path.of(searchDirectory))) {
			// The pattern's * becomes .* for String.matches. The other characters stay as regex,
			// so the dot before "jar" matches any character, and the endsWith filter enforces the
			// real suffix.
			List<Path> foundFile = paths.filter(p -> p.getFileName()
							.toString()
							.matches(fileNamePattern.replace("*", ".*")))
					.filter(p -> p.getFileName()
							.toString()
							.endsWith(".jar"))
					.collect(Collectors.toList());

			if (!foundFile.isEmpty()) {
				// When several jars match, the last path that Files.walk yields is used.
				return foundFile.get(foundFile.size() - 1)
						.toFile();
			}
		} catch (IOException e) {
			logger.warning(e.getMessage());
		}
		return null;
	}
}
