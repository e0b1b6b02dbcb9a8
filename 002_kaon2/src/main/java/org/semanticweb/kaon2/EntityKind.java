/*
 * Defines a fixed set of named kinds as shared constants, each wrapping a string value. Equality
 * and hashing follow that string, not object identity.
 */
package org.semanticweb.kaon2;

public class EntityKind {
    
    public static final EntityKind PREDICATE;
    public static final EntityKind INDIVIDUAL;
    public static final EntityKind OTHER;

    static {
        String[] _values = new String[3];

        _values[0] = "".intern();
        _values[1] = "".intern();
        _values[2] = "".intern();
    
        String[] values = _values;

        PREDICATE = new EntityKind(values[2]);
        INDIVIDUAL = new EntityKind(values[0]);
        OTHER = new EntityKind(values[1]);
    }

    protected final String value;

    public EntityKind(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return value;
    }

    /**
     * Any EntityKind built with the public constructor and an equal value compares equal to the
     * matching constant and hashes the same.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EntityKind)) return false;
        EntityKind other = (EntityKind)o;
        return value.equals(other.value);
    }

    public int hashCode() {
        return value.hashCode();
    }
}
