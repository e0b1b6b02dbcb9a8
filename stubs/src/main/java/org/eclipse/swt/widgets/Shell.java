// Stand-in for a workbench window.
package org.eclipse.swt.widgets;

public class Shell {
}
