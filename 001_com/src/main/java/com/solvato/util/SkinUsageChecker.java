/*
 * Moves each file under a skin's pics folder into a per-skin unused folder when its relative path,
 * prefixed with '/', does not occur anywhere in that skin's skin.xml. moveFileToDirectory puts the
 * files directly into the target and creates it if needed, so subfolder structure is not kept.
 * main runs this for a fixed list of skins, using paths relative to the working directory.
 */
package com.solvato.util;

import com.bley.java.io.FileOperations_HC;
import com.esotericsoftware.wildcard.Paths;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Moves the images of a skin below "_skins_src/final/UM_3_0" which are not
 * referenced in its skin.xml into "_skins_src/unused/<skin>/pics".
 * 
 * Always test the skin after purging unused pics!
 */
public class SkinUsageChecker {

	private void removeUnusedPics(String skinName){
		
		File skinDir = new File("_skins_src/final/UM_3_0/"+skinName);
		
		File unusedPicsDir = new File(String.format("_skins_src/unused/%s/pics",
				skinDir.getName()));
				
		String xml = FileOperations_HC.readTextFromFile(new File(skinDir, "skin.xml"));
		
		
		Paths picsP = new Paths();
		picsP.glob(skinDir.getAbsolutePath(), new String[] {"pics/**/*"});
		String[] rel = picsP.getRelativePaths();
		// Counts only moves that succeeded.
		int i = 0;
		
		for (String imgFile: rel){
			
			File imgFileObj = new File(skinDir, imgFile);
			
			// Example: pics/btn/play.png stays when skin.xml contains "/pics/btn/play.png";
			// directories found by the glob fail isFile and are skipped.
			if(!xml.contains("/"+imgFile) && imgFileObj.isFile() ){
				System.out.println(String.format("Image doesn't exist: %s", imgFile ));
				
				try {
					FileUtils.moveFileToDirectory(imgFileObj, unusedPicsDir, true);
					i++;
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				
			}
			
		}

		System.out.println(String.format("%d images are unused!", i ));
		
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
