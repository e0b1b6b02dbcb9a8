/*
 * Hands out terms, variables and interned relation literals for one query run. Term indices are
 * split into equal-sized blocks, one TermBlock per block; dividing a term index by blockSize gives
 * its block. Literals are cached in identity maps per polarity, so asking again for the same
 * concepts returns the same object. meet and mergeLiterals depend on this, testing with == whether
 * a result equals one of their inputs. simplify uses mergeLiterals to collapse runs of adjacent
 * literals that isSameAs reports as alike.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;

public final class TermFactory {
  protected final List<VariableTerm> variables;
  protected final int blockSize;
  protected final List<TermBlock> blocks;
  /**
   * Keyed by object identity, so structurally equal but distinct Concept objects get separate
   * cached literals.
   */
  protected final Map<Concept,RelationLiteral> positiveLiterals;
  protected final Map<Concept,RelationLiteral> negativeLiterals;
  /**
   * Two-level caches for literals with two non-top concepts: the outer key is the concept that
   * sorts first, the inner key the other.
   */
  protected final Map<Concept,Map<Concept,RelationLiteral>> positiveBinary;
  protected final Map<Concept,Map<Concept,RelationLiteral>> negativeBinary;
  
  /**
   * capacity must be positive, since zero makes the division throw ArithmeticException.
   */
  public TermFactory(int capacity) {
    variables=new ArrayList<VariableTerm>();
    // round the block size down to its leading digit times a power of ten
    int size=Integer.MAX_VALUE/capacity;
    int power10=0;
    while (size>=10) {
      power10++;
      size/=10;
      if (QueryPattern.toggle!=0) {
        KAON2Exception.toggle=!KAON2Exception.toggle;
        break;
      }
    }
    // Example: capacity 4 gives 2147483647/4 = 536870911, divided down to 5 with power10 = 8, so
    // size becomes 500000000; the blocks then start at 0, 5e8, 1e9 and 1.5e9, all within int
    // range.
    for (int i=0;i<power10;i++)
      size*=10;
    int startId=0;
    blocks=new ArrayList<TermBlock>(capacity);
    for (int i=0;i<capacity;i++) {
      blocks.add(new TermBlock(startId));
      startId+=size;
    }
    blockSize=size;
    
    // Registers the sentinel as a nullary predicate entry in block 0, with its value set to
    // topTerm's id; topTerm is static, so it already exists here.
    blocks.get(0).getNullary(EntityKind.PREDICATE,sentinel).value=((TermCounter)topTerm).getId();
    
    positiveLiterals=new IdentityHashMap<Concept,RelationLiteral>();
    negativeLiterals=new IdentityHashMap<Concept,RelationLiteral>();
    positiveBinary=new IdentityHashMap<Concept,Map<Concept,RelationLiteral>>();
    negativeBinary=new IdentityHashMap<Concept,Map<Concept,RelationLiteral>>();
  }
  public Object getObject(int termIndex) {
    // The block is found from the global index, but getEntry is passed the global index too, not
    // an offset within the block.
    return blocks.get(termIndex/blockSize).getEntry(termIndex).object;
  }
  public EntityKind getKind(int termIndex) {
    return blocks.get(termIndex/blockSize).getEntry(termIndex).kind;
  }
  /**
   * Grows the list on demand, so asking for index n also creates every missing variable below it;
   * each new variable gets its list position.
   */
  public VariableTerm getVariable(int index) {
    while (index>=variables.size())
      variables.add(new VariableTerm(new TermId(0,false),variables.size()));
    return variables.get(index);
  }
  
  public int getInt(EntityKind kind,int block,Object object,int arity) {
    return blocks.get(block).getEntry(kind,object,arity).index;
  }
  public Concept getTerm(EntityKind kind,int block,Object object) {
    return blocks.get(block).getNullary(kind,object).getTerm(false);
  }
  public Concept getTermWith(EntityKind kind,int block,Object object,Concept ca) {
    return blocks.get(block).getUnary(kind,object).getTerm(false,ca);
  }
  public Concept getTermWith2(EntityKind kind,int block,Object object,Concept ca,Concept cb) {
    return blocks.get(block).getBinary(kind,object).getTerm(false,ca,cb);
  }
  /**
   * The cast requires that the entry at termIndex really has this arity; otherwise it throws
   * ClassCastException. The same holds for unaryTerm and binaryTerm.
   */
  public Concept nullaryTerm(boolean sign,int termIndex) {
    return ((NullaryEntry)blocks.get(termIndex/blockSize).getEntry(termIndex)).getTerm(sign);
  }
  public Concept unaryTerm(boolean sign,int termIndex,Concept ca) {
    return ((UnaryEntry)blocks.get(termIndex/blockSize).getEntry(termIndex)).getTerm(sign,ca);
  }
  public Concept binaryTerm(boolean sign,int termIndex,Concept ca,Concept cb) {
    return ((BinaryEntry)blocks.get(termIndex/blockSize).getEntry(termIndex)).getTerm(sign,ca,cb);
  }

  public RelationLiteral literal(boolean sign,Concept ca,Concept cb) {
   // A literal with topTerm on either side is stored as a unary literal of the other concept,
   // matching the form that unaryLiteral builds.
   if (ca.equals(topTerm))
     return unaryLiteral(sign,cb);
   if (cb.equals(topTerm))
     return unaryLiteral(sign,ca);
    Map<Concept,Map<Concept,RelationLiteral>> binaryLiterals=sign ? positiveBinary : negativeBinary;
    Concept first,second;
    // Ordering the pair means (a,b) and (b,a) share one cached literal; unless ca sorts LESS, cb
    // goes first.
    if (ConceptOrder.INSTANCE.compareConcepts(ca,cb)==Ordering.LESS) {
      first=ca;
      second=cb;
    }
    else {
      first=cb;
      second=ca;
    }
    Map<Concept,RelationLiteral> map=binaryLiterals.get(first);
    if (map==null) {
      map=new IdentityHashMap<Concept,RelationLiteral>();
      binaryLiterals.put(first,map);
    }
    RelationLiteral result=map.get(second);
    if (result==null) {
      result=new RelationLiteral(sign,first,second);
      map.put(second,result);
    }
    return result;
  }
  
  /**
   * Unary literals keep topTerm as their right concept and are cached separately per polarity.
   */
  public RelationLiteral unaryLiteral(boolean sign,Concept c) {
    if (sign) {
      RelationLiteral result=positiveLiterals.get(c);
      if (result==null) {
        result=new RelationLiteral(true,c,topTerm);
        positiveLiterals.put(c,result);
      }
      return result;
    }
    else {
      RelationLiteral result=negativeLiterals.get(c);
      if (result==null) {
        result=new RelationLiteral(false,c,topTerm);
        negativeLiterals.put(c,result);
      }
      return result;
    }
  }

  /**
   * Rebuilds a false-signed, non-variable concept as the true-signed term with the same index,
   * normalizing its arguments recursively. A concept that is already true-signed is returned as it
   * is, together with its arguments.
   */
  public Concept normalize(Concept concept) {
    if (concept.getSign() || concept instanceof VariableTerm)
      return concept;
    switch (concept.getArity()) {
      case 0:
        return nullaryTerm(true,concept.getTermIndex());
      case 1:
        return unaryTerm(true,concept.getTermIndex(),normalize(concept.getArgument(0)));
      case 2:
        return binaryTerm(true,concept.getTermIndex(),normalize(concept.getArgument(0)),normalize(concept.getArgument(1)));
      default:
        throw new IllegalArgumentException(message);
    }
  }
  /**
   * Combines two concepts: a true-signed side yields the other side. Two false-signed sides are
   * combined argument by argument, using ca's arity and term index, so cb must share that shape.
   * When the combined arguments are the very objects of one input, that input itself is returned,
   * which keeps identity checks meaningful; for example, meet(f(a),f(b)) with a true-signed
   * returns cb.
   */
  public Concept meet(Concept ca,Concept cb) {
    if (ca.getSign())
      return cb;
    else if (cb.getSign())
      return ca;
    switch (ca.getArity()) {
      case 0:
        return ca;
      case 1:
        Concept matchA=ca.getArgument(0);
        Concept matchB=cb.getArgument(0);
        Concept resultMeet=meet(matchA,matchB);
        if (resultMeet==matchA)
          return ca;
        if (resultMeet==matchB)
          return cb;
        return unaryTerm(false,ca.getTermIndex(),resultMeet);
      case 2:
        Concept matchA0=ca.getArgument(0);
        Concept matchA1=ca.getArgument(1);
        Concept matchB0=cb.getArgument(0);
        Concept matchB1=cb.getArgument(1);
        Concept resultMeet0=meet(matchA0,matchB0);
        Concept resultMeet1=meet(matchA1,matchB1);
        if (resultMeet0==matchA0 && resultMeet1==matchA1)
          return ca;
        if (resultMeet0==matchB0 && resultMeet1==matchB1)
          return cb;
        return binaryTerm(false,ca.getTermIndex(),resultMeet0,resultMeet1);
      default:
        throw new IllegalArgumentException(message);
    }
  }
  
  /**
   * Returns ca or cb unchanged when meeting the sides alters neither; otherwise it returns the
   * interned literal with ca's polarity.
   */
  public RelationLiteral mergeLiterals(RelationLiteral ca,RelationLiteral cb) {
    Concept caLeft=ca.getLeft();
    Concept caRight=ca.getRight();
    Concept cbLeft=cb.getLeft();
    Concept cbRight=cb.getRight();
    Concept resultLeft=meet(caLeft,cbLeft);
    Concept resultRight=meet(caRight,cbRight);
    if (resultLeft==caLeft && resultRight==caRight)
      return ca;
    if (resultLeft==cbLeft && resultRight==cbRight)
      return cb;
    RelationLiteral result=literal(ca.isPositive(),resultLeft,resultRight);
    if (KAON2Exception.toggle) ++QueryPattern.toggle;
    return result;
  }

  // merges runs of adjacent literals that are the same and compacts the array
  public RelationLiteral[] simplify(RelationLiteral[] literals) {
    // Changes the given array in place and returns a shorter copy only if something was merged.
    int length=literals.length;
    if (length==0)
      return literals;
    int last=length-1;
    RelationLiteral merged=literals[last];
    for (int atom=last-1;atom>=0;--atom) {
      RelationLiteral current=literals[atom];
      if (current.isSameAs(merged)) {
        merged=mergeLiterals(merged,current);
      }
      else {
        // The run just ended covers atom+1..last; gap is its length minus one. The merged literal
        // goes to atom+1, and the live tail after last is shifted down over the freed slots, using
        // the already shortened length. Example: [A,B,B',C] with B like B' gives [A,merged,C].
        int gap=last-atom-1;
        if (gap>0) {
          literals[atom+1]=merged;
          System.arraycopy(literals,last+1,literals,atom+2,length-last-1);
          length-=gap;
        }
        last=atom;
        merged=current;
      }
    }
    // The final run starts at index 0 and is compacted the same way.
    if (last>0) {
      literals[0]=merged;
      System.arraycopy(literals,last+1,literals,1,length-last-1);
      length-=last;
    }
    if (length<literals.length) {
      RelationLiteral[] simplified=new RelationLiteral[length];
      System.arraycopy(literals,0,simplified,0,length);
      return simplified;
    }
    else
      return literals;
  }
  /**
   * Same merging as the array version, but in place. The merged literal replaces the earlier
   * element and the later one is removed; mergeLiterals receives the later literal first.
   */
  public void simplify(List<RelationLiteral> atoms) {
    int length=atoms.size();
    if (length>0) {
      RelationLiteral merged=atoms.get(length-1);
      for (int atom=length-2;atom>=0;--atom) {
        RelationLiteral current=atoms.get(atom);
        if (current.isSameAs(merged)) {
          merged=mergeLiterals(merged,current);
          atoms.set(atom,merged);
          atoms.remove(atom+1);
        }
        else {
          merged=current;
        }
      }
    }
  } 

  public static final Object sentinel=new Sentinel();
  /**
   * Public and non-final; literal and unaryLiteral compare against it with equals.
   */
  public static Concept topTerm=new TermCounter(new TermId(0,true),false,0);

  /**
   * Assigned by the static block below and used as the text of the IllegalArgumentException thrown
   * for arities above two.
   */
  private static String message;
  
  // XOR-decodes an obfuscated string literal
  private static String decode(String encoded) {
    char[] chars=encoded.toCharArray();
    for (int index=0;index<chars.length;index++) {
      int key;
      switch (index%5) {
        case 0:
          key=114;
          break;
        case 1:
          key=27;
          break;
        case 2:
          key=38;
          break;
        case 3:
          key=114;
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
