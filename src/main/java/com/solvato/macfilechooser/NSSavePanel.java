package com.solvato.macfilechooser;

import java.awt.Window;
import java.io.File;

/**
 * Options are plain fields; the native dialog only sees them when runModal or
 * beginSheetForDirectory reads them through the getters, so set them first.
 */
public class NSSavePanel
{
	protected String prompt;
	protected String title;
	protected String message;
	protected boolean showHiddenFiles;
	protected boolean canCreateDirectories;
	protected String nameFieldLabel;
	protected boolean extensionHidden;
	protected String[] allowedFileTypes;
	protected boolean canChooseFiles;
	protected boolean canChooseDirectories;
	protected boolean allowMultipleSelections;
	protected String selectedFile;
	protected String nameFieldStringValue;
	private String directory;

	/**
	 * @return the directory
	 */
	public String getDirectory() {
		return directory;
	}

	/**
	 * @param directory the directory to set
	 */
	public void setDirectory(String directory) {
		this.directory = directory;
	}

	/**
	 * @return the allowedFileTypes
	 */
	public String[] getAllowedFileTypes() {
		return allowedFileTypes;
	}

	/**
	 * @param allowedFileTypes the allowedFileTypes to set
	 */
	public void setAllowedFileTypes(String... allowedFileTypes) {
		// With varargs, passing an existing array stores that same array, so later changes the
		// caller makes to it reach the next dialog call.
		this.allowedFileTypes = allowedFileTypes;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the nameFieldLabel
	 */
	public String getNameFieldLabel() {
		return nameFieldLabel;
	}

	/**
	 * @param nameFieldLabel the nameFieldLabel to set
	 */
	public void setNameFieldLabel(String nameFieldLabel) {
		this.nameFieldLabel = nameFieldLabel;
	}

	/**
	 * @return the nameFieldStringValue
	 */
	public String getNameFieldStringValue() {
		return nameFieldStringValue;
	}

	/**
	 * @param nameFieldStringValue the nameFieldStringValue to set
	 */
	public void setNameFieldStringValue(String nameFieldStringValue) {
		this.nameFieldStringValue = nameFieldStringValue;
	}

	/**
	 * @return the prompt
	 */
	public String getPrompt() {
		return prompt;
	}

	/**
	 * @param prompt the prompt to set
	 */
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the allowMultipleSelections
	 */
	public boolean isAllowMultipleSelections() {
		return allowMultipleSelections;
	}

	/**
	 * @param allowMultipleSelections the allowMultipleSelections to set
	 */
	public void setAllowMultipleSelections(boolean allowMultipleSelections) {
		this.allowMultipleSelections = allowMultipleSelections;
	}

	/**
	 * @return the canChooseDirectories
	 */
	public boolean isCanChooseDirectories() {
		return canChooseDirectories;
	}

	/**
	 * @param canChooseDirectories the canChooseDirectories to set
	 */
	public void setCanChooseDirectories(boolean canChooseDirectories) {
		this.canChooseDirectories = canChooseDirectories;
	}

	/**
	 * @return the canChooseFiles
	 */
	public boolean isCanChooseFiles() {
		return canChooseFiles;
	}

	/**
	 * @param canChooseFiles the canChooseFiles to set
	 */
	public void setCanChooseFiles(boolean canChooseFiles) {
		this.canChooseFiles = canChooseFiles;
	}

	/**
	 * @return the canCreateDirectories
	 */
	public boolean isCanCreateDirectories() {
		return canCreateDirectories;
	}

	/**
	 * @param canCreateDirectories the canCreateDirectories to set
	 */
	public void setCanCreateDirectories(boolean canCreateDirectories) {
		this.canCreateDirectories = canCreateDirectories;
	}

	/**
	 * @return the extensionHidden
	 */
	public boolean isExtensionHidden() {
		return extensionHidden;
	}

	/**
	 * @param extensionHidden the extensionHidden to set
	 */
	public void setExtensionHidden(boolean extensionHidden) {
		this.extensionHidden = extensionHidden;
	}

	/**
	 * @return the showHiddenFiles
	 */
	public boolean isShowHiddenFiles() {
		return showHiddenFiles;
	}

	/**
	 * @param showHiddenFiles the showHiddenFiles to set
	 */
	public void setShowHiddenFiles(boolean showHiddenFiles) {
		this.showHiddenFiles = showHiddenFiles;
	}

	/**
	 * @return the file
	 */
	public File getSelectedFile() {
		// Builds a new File on each call; null means no path is stored.
		if (selectedFile != null)
			return new File(selectedFile);
		else
			return null;
	}

	public String getSelectedFileType()
	{
		// The value comes from NativeFileChooserMac, not from any field of this object.
		return NativeFileChooserMac.GetSelectedFileType();
	}

	public void runModal() {
		// Overwrites selectedFile with whatever comes back, so a null result clears an earlier
		// selection, unlike the null check in NSOpenPanel.
		selectedFile = NativeFileChooserMac.SaveNativeFileDialog2(getTitle(),
		               getPrompt(), getNameFieldLabel(), getNameFieldStringValue(), getDirectory(),
		               isCanChooseFiles(), isCanChooseDirectories(), isAllowMultipleSelections(),
		               isCanCreateDirectories(), getAllowedFileTypes(), false);
	}

	public void beginSheetForDirectory(Window modalForWindow) {
		// Same call as runModal except that the last argument is true instead of false.
		selectedFile = NativeFileChooserMac.SaveNativeFileDialog2(getTitle(),
		               getPrompt(), getNameFieldLabel(), getNameFieldStringValue(), getDirectory(),
		               isCanChooseFiles(), isCanChooseDirectories(), isAllowMultipleSelections(),
		               isCanCreateDirectories(), getAllowedFileTypes(), true);
	}

}
