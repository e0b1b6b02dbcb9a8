package org.semanticweb.kaon2;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Comparator;

import org.semanticweb.kaon2.api.Entity;

/**
 * Orders literal values (data values, annotation values, values of constants): <code>null</code> first,
 * values of different types by the rank of their type in {@link #TYPE_ORDER} (other types last, by class name),
 * values of one type naturally (entities by {@link EntityComparator}, values that are not comparable by their strings).
 */
public class ValueComparator implements Comparator<Object> {
	public static final Comparator<Object> INSTANCE=new ValueComparator();

	protected static final Class<?>[] TYPE_ORDER={ Boolean.class,Byte.class,Short.class,Integer.class,Long.class,BigInteger.class,Float.class,Double.class,BigDecimal.class,Character.class,String.class,Entity.class };

	@SuppressWarnings({ "unchecked","rawtypes" })
	public int compare(Object value1,Object value2) {
		if (value1==null || value2==null)
			return (value1==null ? 0 : 1)-(value2==null ? 0 : 1);
		int rank1=rankOf(value1);
		int rank2=rankOf(value2);
		if (rank1!=rank2)
			return rank1-rank2;
		if (rank1==TYPE_ORDER.length) {
			int result=value1.getClass().getName().compareTo(value2.getClass().getName());
			if (result!=0)
				return result;
		}
		if (value1 instanceof Entity)
			return EntityComparator.INSTANCE.compare((Entity)value1,(Entity)value2);
		if (value1 instanceof Comparable)
			return ((Comparable)value1).compareTo(value2);
		return value1.toString().compareTo(value2.toString());
	}

	protected static int rankOf(Object value) {
		return indexOfType(TYPE_ORDER,value);
	}

	/**
	 * @return the index of the first of the types that the object is an instance of, or <code>types.length</code> if none.
	 */
	static int indexOfType(Class<?>[] types,Object object) {
		int index=0;
		while (index<types.length && !types[index].isInstance(object))
			index++;
		return index;
	}
}
