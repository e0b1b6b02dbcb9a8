// Stand-in for the semantic web services server's goal input: a role name and its value text.
package kmi.irsIII.wsmo;

import java.io.Serializable;

public class AchieveGoalInput implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String roleName;

	private final String value;

	public AchieveGoalInput(String roleName, String value) {
		this.roleName = roleName;
		this.value = value;
	}

	public String getRoleName() {
		return this.roleName;
	}

	public String getValue() {
		return this.value;
	}
}
