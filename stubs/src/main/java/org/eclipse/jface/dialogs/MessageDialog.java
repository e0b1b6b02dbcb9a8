// Stand-in for the workbench's message dialog: prints the title and message to standard error.
package org.eclipse.jface.dialogs;

import org.eclipse.swt.widgets.Shell;

public class MessageDialog {

	public static void openError(Shell parent, String title, String message) {
		System.err.println(title + ": " + message);
	}
}
