package com.solvato.util;

import com.bley.java.io.FileOperations_HC;
import com.esotericsoftware.wildcard.Paths;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Moves skin images not referenced in skin.xml into a per-skin folder under "_skins_src/unused",
 * relative to the working directory.
 */
public class SkinUsageChecker {
	
	private void removeUnusedPics(String skinname)
	{
		File skinDir = new File("_skins_src/final/UM_3_0/" + skinname);
		
		File unusedPicsDir = new File(String.format("_skins_src/unused/%s/pics", skinDir.getName()));

		String xml = FileOperations_HC.readTextFromFile(new File(skinDir, "skin.xml"));	

		// Paths is a very useful class to expand GLOB patterns like "pics/**/*"
		Paths picsPaths = new Paths();

		// All files beneath skin dir pics directory, and relative to skin dir:
		picsPaths.glob(skinDir.getAbsolutePath(), new String[] {"pics/**/*" } );

		int unusedCount = 0;
		File imgFileObj;
		// Check each pic path relative to the skin dir
		for (String imgFile : picsPaths.getRelativePaths()) {

				imgFileObj = new File(skinDir, imgFile);
				// string matching is fine - "contains" or "equalsIgnoreCase" - 
				// just as long as "pics" paths in skin.xml are complete with
				// the "pics" directory in the path:
				if(!xml.contains("/" + imgFile))
				{
					// Only unreferenced regular files reach the move; directories and referenced
					// paths continue to the next entry.
					if(imgFileObj.isFile())
					{
						System.out.println(String.format("Image doesn't exist: %s", imgFile));
					} else {
						continue;
					}
				} else {
					continue;
				}
			
			try {
				// All files land flat in one folder, so a same-named file from another subfolder
				// makes the move fail; it is printed and not counted.
				FileUtils.moveFileToDirectory(imgFileObj, unusedPicsDir, true);
				unusedCount++;
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
		
		System.out.println(String.format("%d images are unused!", unusedCount));
	}
	
	public static void main(String[] args) {
		SkinUsageChecker skinUsageChecker = new SkinUsageChecker();
		skinUsageChecker.removeUnusedPics("skinUM30_pro");
		skinUsageChecker.removeUnusedPics("skinUM30_pro_wf");
		skinUsageChecker.removeUnusedPics("skinUM30_pro_touch");
		skinUsageChecker.removeUnusedPics("skinUM30_pro_netbook");
		skinUsageChecker.removeUnusedPics("skinUM30_basic");
		skinUsageChecker.removeUnusedPics("skinUM30_basic_netbook");
		skinUsageChecker.removeUnusedPics("skinUM30_basic_wf");
		skinUsageChecker.removeUnusedPics("skinHercules4MX");
	}
}
