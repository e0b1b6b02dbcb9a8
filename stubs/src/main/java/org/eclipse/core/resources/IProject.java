// Stand-in for a workbench project.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IProject {

	IPath getLocation();
}
