// Stand-in for the workbench's file system path.
package org.eclipse.core.runtime;

import java.io.File;

public interface IPath {

	File toFile();
}
