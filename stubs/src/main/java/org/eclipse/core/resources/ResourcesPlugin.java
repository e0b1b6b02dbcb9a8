// Stand-in for the workbench's resources plug-in: the workspace is the folder named by the system property workspace.dir.
package org.eclipse.core.resources;

import java.io.File;
import java.util.Arrays;

public class ResourcesPlugin {

	/** Each sub-folder of the workspace folder is a project located there. */
	public static IWorkspace getWorkspace() {
		String dir = System.getProperty("workspace.dir");
		if (dir == null) {
			throw new IllegalStateException("Workspace is not ready: the system property workspace.dir is not set");
		}
		return () -> () -> {
			File[] folders = new File(dir).listFiles(File::isDirectory);
			return folders == null ? new IProject[0]
					: Arrays.stream(folders).map(folder -> (IProject) () -> () -> folder).toArray(IProject[]::new);
		};
	}
}
