// Stand-in for the workbench's display: the calling thread counts as the user interface thread, with no window open.
package org.eclipse.swt.widgets;

public class Display {

	private static final Display CURRENT = new Display();

	public static Display getCurrent() {
		return CURRENT;
	}

	public Shell getActiveShell() {
		return null;
	}
}
