/*
 * Holds an IRI and a local name and turns the name into a placeholder pattern string, which
 * toPredicate uses to rebuild a term list into an evaluable predicate. toPredicate changes the
 * caller's list in place: it moves the first term to the end, puts the pattern constant in front,
 * and passes the final list size to the shared factory's evaluate. The caller must therefore pass
 * a non-empty, modifiable list.
 */
package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Term;

public class NamedPredicate implements NamedSymbol {
  protected final String iri;
  protected final String name;
  
  public NamedPredicate(String iri,String name) {
    this.iri=iri;
    this.name=name;
  }
  
  public String getIri() {
    return iri;
  }
  public String getName() {
    return name;
  }
  /**
   * Placeholders are numbered from 1 and separated by commas; for name p and arity 2 the loop
   * appends $1, a comma and $2, giving p($1,$2), while arity 0 gives p().
   */
  public String buildPattern(int arity) {
    StringBuffer buffer=new StringBuffer();
    buffer.append(name);
    buffer.append('(');
    for (int index=1;index<=arity;index++) {
      if (index!=1)
        buffer.append(',');
      buffer.append('$');
      buffer.append(index);
      if (AxiomVisitor.toggle!=0) 
        break;
    }
    buffer.append(')');
    return buffer.toString();
  }
  
  /**
   * Example: terms [a,b,c] become [b,c,a], the pattern covers size-1 = 2 positions, so the moved
   * term gets no placeholder; the list becomes [p($1,$2),b,c,a] and evaluate receives 4.
   */
  public Predicate toPredicate(List<Term> terms) throws KAON2Exception {
    // An empty list is rejected before remove(0) could throw IndexOutOfBoundsException.
    if (terms.isEmpty())
      throw new KAON2Exception(message);
    terms.add(terms.remove(0));
    String pattern=buildPattern(terms.size()-1);
    terms.add(0,KAON2Manager.factory().constant(pattern));
    return KAON2Manager.factory().evaluate(terms.size());
  }

  /**
   * Assigned by the static block below, which runs during class initialization, before any call
   * can reach the throw in toPredicate.
   */
  private static String message;
  
  // XOR-decodes an obfuscated string literal
  private static String decode(String encoded) {
    char[] chars=encoded.toCharArray();
    for (int index=0;index<chars.length;index++) {
      int key;
      switch (index%5) {
        case 0:
          key=88;
          break;
        case 1:
          key=69;
          break;
        case 2:
          key=81;
          break;
        case 3:
          key=46;
          break;
        default:
          key=29;
          break;
      }
      chars[index]=(char)(chars[index]^key);
    }
    return new String(chars).intern();
  }
  
  static {
    message=decode("");
  }
}
