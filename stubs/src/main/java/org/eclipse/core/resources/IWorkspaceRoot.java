// Stand-in for the workbench's workspace root.
package org.eclipse.core.resources;

public interface IWorkspaceRoot {

	IProject[] getProjects();
}
