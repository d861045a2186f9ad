/*
 * Static helpers for trimmed line reading, colon-separated key/value files, media file discovery,
 * string array splitting and searching, file copying, and dates a number of days ahead.
 * loadKeyValueFile builds on readLinesWithPrefix, formatDateAfterDays on dateAfterDays, and
 * intersects and dateAfterDays rely on TimeArrayUtil.
 */
package org.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Random;
import java.util.Scanner;
import java.util.TimeZone;

public class TextFiles {

	private TextFiles() {}

	public static String randomLetters(int lengthInLetters) {
		Random rand = new Random();
		String str = "";
		for(int i = 0 ; i < lengthInLetters ; i++) {
			// nextInt(25) yields 0 to 24, so each character is 'A' (65) through 'Y' (89); a length
			// of zero or less returns an empty string.
			str += (char)(65 + rand.nextInt(25));
		}
		return str;
	}

	/**
	 * Each chunk holds array.length / numberOfSplits items, and the last chunk also takes the
	 * remainder: 10 items in 3 splits give [0,3), [3,6), [6,10). The count is capped at the array
	 * length, and a count of zero, which includes any empty array, returns the whole array as one
	 * chunk.
	 */
	public static String[][] splitArray(String[] array, int numberOfSplits) {

		if(numberOfSplits > array.length) {
			numberOfSplits = array.length;
		}

		if(numberOfSplits == 0) {
			return new String[][]{array};
		} else {
			String[][] arrays = new String[numberOfSplits][];

			for(int i=0 ; i<numberOfSplits; i++) {
				String[] chunk;
				if( i == 0 ) {
					chunk = Arrays.copyOfRange(array,0,  array.length / numberOfSplits);
				} else if( i==numberOfSplits-1) {
					chunk = Arrays.copyOfRange(array, (array.length/numberOfSplits)*(numberOfSplits-1), array.length);
				} else {
					chunk = Arrays.copyOfRange(array, (array.length/numberOfSplits)*(i), (array.length/numberOfSplits)*(i+1));
				}

		        arrays[i] = chunk;
			}
			return arrays;
		}
	}

	/**
	 * Walks the tree recursively and appends media files to the caller's list in listFiles order.
	 * Subdirectories whose names start with a dot are not entered, and a missing or non-directory
	 * start throws UnsupportedOperationException.
	 */
	public static void collectMediaFiles(File dir, ArrayList<File> files) {
		if(!dir.exists() || !dir.isDirectory()) throw new UnsupportedOperationException("Not a directory:  "+dir.getName());

		for(File f : dir.listFiles()) {
			String name = f.getName();
			if(f.isDirectory() && !name.startsWith(".")) {
				collectMediaFiles(f, files);
			} else if(isMediaFileName(name)) {
				files.add(f);
			}
		}
	}

	public static boolean arrayContains(Object[] array, Object item) {
		return Arrays.asList(array).contains(item);
	}

	public static HashMap<String, String> loadKeyValueFile(String file) throws FileNotFoundException {
		HashMap<String, String> pairMap = new HashMap<String, String>();
		String[] lines = readLinesWithPrefix(file, "");
		for(String l : lines) {
			// The split is at the first colon, so later colons stay in the value. Lines arrive
			// trimmed, so a value may begin with a space. Every non-blank line needs a
			// colon or substring throws; blank lines are skipped. A repeated key keeps its last value.
			if(l.isEmpty()) continue;
			int breakIndex = l.indexOf(":");
			String key = l.substring(0,breakIndex);
			String value = l.substring(breakIndex+1);
			pairMap.put(key, value);
		}
		return pairMap;
	}


	/**
	 * True as soon as any element contains text as a substring; with ignoreCase both sides are
	 * lowercased first.
	 */
	public static boolean containsText(String[] strings, String text, boolean ignoreCase) {
		if(ignoreCase) {
			text = text.toLowerCase();
			for(String s : strings) {
				if(s.toLowerCase().contains(text)) return true;
			}
			return false;
		} else {
			for(String s : strings)  if(s.contains(text)) return true;
			return false;
		}
	}

	public static boolean containsIgnoreCase(String text, String substring) {
		text = text.toUpperCase();
		substring = substring.toUpperCase();
		return text.contains(substring);
	}

	public static String[] readLinesWithPrefix(String path, String prefix) throws FileNotFoundException {
		Scanner scan = new Scanner(new File(path));
		ArrayList<String> lines = new ArrayList<String>();
		while(scan.hasNextLine()) {
			// Each line is trimmed before the prefix is added, so a blank line becomes the bare
			// prefix.
			String line = prefix + scan.nextLine().trim();
			lines.add(line);
		}
		return lines.toArray(new String[0]);
	}

	public static void copyFile(String oldFilePath, String newFilePath) throws FileNotFoundException, IOException {
		File oldFile = new File(oldFilePath);
		File newFile = new File(newFilePath);

		FileInputStream is = new FileInputStream(oldFile);
		FileOutputStream os = new FileOutputStream(newFile);

		// Copies in 1024-byte chunks until read reports the end; an existing target file is
		// overwritten.
		byte[] buffer = new byte[1024];
		int length;
		while ((length = is.read(buffer)) > 0) {
		    os.write(buffer, 0, length);
		}
		is.close();
		os.close();
	}

	public static void appendByte(String filepath, int c) throws FileNotFoundException, IOException {
		// Opens in append mode, and write keeps only the low eight bits of c, so 321 is written as
		// 65.
		FileOutputStream os = new FileOutputStream(new File(filepath), true);
		os.write(c);
		os.close();
	}

	public static boolean isMediaFileName(String name) {
		// The pattern must match the whole name, ignoring case: Photo.JPG matches and clip.ogg.bak
		// does not.
		return name.matches("(?i).*?\\.(png|gif|jpg|jpeg|xcf|mid|ogg|ogv|svg|djvu|tiff|tif|oga|pdf)");
	}

	public static Object[] reverseArray(Object[] array) {
		Object[] newArray = new Object[array.length];
		for(int i=0; i<array.length; i++) {
			newArray[i] = array[array.length-1-i];
		}
		return newArray;
	}

	public static boolean intersects(String[] array1, String[] array2) {
		return TimeArrayUtil.intersection(array1, array2).length > 0;
	}


	public static GregorianCalendar dateAfterDays(int daysOut) {
		GregorianCalendar cal = (GregorianCalendar)new TimeArrayUtil().getCalendar();
		// 1000L keeps the product in long: 30 days is 2,592,000,000 ms, which is past the int
		// range.
		cal.setTimeInMillis(cal.getTime().getTime() + 1000L*60*60*24*daysOut);
		return cal;
	}

	public static String formatDateAfterDays(String format, int daysOut) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Formats in UTC whatever zone the calendar uses.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(dateAfterDays(daysOut).getTime());
	}

	public static String readFileText(File file) throws FileNotFoundException {
		Scanner scan = new Scanner(file);
		String s = "";
		while(scan.hasNextLine()) {
			s+= scan.nextLine().trim()+"\n";
		}
		scan.close();
		// The final trim drops blank lines at the start and end but keeps blank lines in between.
		return s.trim();
	}

	public static String[] linesExcludingPrefixes(String content, String... prefixes) {
		ArrayList<String> list = new ArrayList<String>();
		Scanner scan = new Scanner(content);
		while( scan.hasNextLine() ) {
			String s = scan.nextLine().trim();
			if(s.length()>0) list.add(s);
		}
		// Blank lines are already gone here. A line is removed if it starts with any given prefix,
		// so an empty prefix removes every line.
		if(prefixes.length>0) {
			ArrayList<String> keepers = new ArrayList<String>();
			for(String s : list) {
				boolean skip = false;
				for(String prefix : prefixes) {
					if(s.startsWith(prefix)) skip =true;
				}
				if(!skip) keepers.add(s);
			}

			list = keepers;
		}

		return list.toArray(new String[0]);
	}
}
