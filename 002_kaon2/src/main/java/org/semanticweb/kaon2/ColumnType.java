package org.semanticweb.kaon2;

/**
 * The type of a query's parameter or result column; an entity is stored as its integer code.
 */
public enum ColumnType {
	ENTITY(1),STRING(2),INTEGER(3),SHORT(4),BYTE(5),FLOAT(6),DOUBLE(7),DATE(8),BOOLEAN(9);

	protected final int code;

	ColumnType(int code) {
		this.code=code;
	}

	public int getCode() {
		return code;
	}
}
