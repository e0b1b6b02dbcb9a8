/*
 * A file-chooser filter that accepts every file and reports one shared static description string.
 */
package org.semanticweb.kaon2.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class AllFilesFilter extends FileFilter {
	final GUI gui;

	AllFilesFilter(GUI gui) {
		this.gui=gui;
	}
	
	public boolean accept(File file) {
		return true;
	}

	public String getDescription() {
		return description;
	}
	
	private static String description="".intern();
}
