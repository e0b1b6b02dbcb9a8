/*
 * Imposes a total order on axioms so they can be sorted or kept in ordered collections. Each axiom
 * is first ranked by an integer kind that the KindVisitor returns. Two axioms of the same kind are
 * then compared field by field, in a fixed order, using the typed entity, description, data range,
 * value and collection comparators. Rules are compared literal by literal, head before body, and
 * each literal by polarity, predicate and arguments. The comparator keeps no state, so the shared
 * INSTANCE can be used from anywhere.
 */
package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.owl.axioms.Annotation;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.Deprecation;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.rules.Constant;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.NonOWLPredicate;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;

public class AxiomComparator implements Comparator<Axiom> {
  /**
   * Because compare keeps no state, this one instance can serve every caller.
   */
  public static final Comparator<Axiom> INSTANCE = new AxiomComparator();

  /**
   * Orders by axiom kind and only then by content, so all axioms of one kind sort together. Within
   * a kind, each case compares the fields in a set order and returns at the first difference.
   */
  public int compare(Axiom axiom1, Axiom axiom2) {
    int type1 = axiomKind(axiom1);
    int type2 = axiomKind(axiom2);
    // Negative when axiom1 has the lower kind: a kind-2 axiom (handled below as SubClassOf)
    // against a kind-5 one gives 2 - 5 = -3, so the SubClassOf sorts first.
    if (type1 != type2)
      return type1 - type2;
    switch (type1) {
      // Annotations are ordered by annotation property, then by the annotated entity, then by the
      // annotation value.
      case 0: {
        Annotation assertion1 = (Annotation) axiom1;
        Annotation assertion2 = (Annotation) axiom2;
        int result = TypedEntityComparators.ANNOTATION_PROPERTY.compare(assertion1.getAnnotationProperty(), assertion2.getAnnotationProperty());
        if (result != 0)
          return result;
        result = EntityComparator.INSTANCE.compare(assertion1.getEntity(), assertion2.getEntity());
        if (result != 0)
          return result;
        return ValueComparator.INSTANCE.compare(assertion1.getAnnotationValue(), assertion2.getAnnotationValue());
      }
      case 1: {
        return EntityComparator.INSTANCE.compare(((Deprecation) axiom1).getEntity(), ((Deprecation) axiom2).getEntity());
      }
      // The subclass is compared before the superclass, so subclass axioms with the same
      // sub-description sit next to each other.
      case 2: {
        SubClassOf subClass1 = (SubClassOf) axiom1;
        SubClassOf subClass2 = (SubClassOf) axiom2;
        int result = DescriptionComparator.INSTANCE.compare(subClass1.getSubDescription(), subClass2.getSubDescription());
        if (result != 0)
          return result;
        return DescriptionComparator.INSTANCE.compare(subClass1.getSuperDescription(), subClass2.getSuperDescription());
      }
      case 3: {
        // Set-like axioms hand their member collections to CollectionComparator, which uses the
        // element comparator passed here.
        return CollectionComparator.compareCollections(((EquivalentClasses) axiom1).getDescriptions(), ((EquivalentClasses) axiom2).getDescriptions(), DescriptionComparator.INSTANCE);
      }
      case 4: {
        return CollectionComparator.compareCollections(((DisjointClasses) axiom1).getDescriptions(), ((DisjointClasses) axiom2).getDescriptions(), DescriptionComparator.INSTANCE);
      }
      case 5: {
        DataPropertyAttribute propertyAttribute1 = (DataPropertyAttribute) axiom1;
        DataPropertyAttribute propertyAttribute2 = (DataPropertyAttribute) axiom2;
        int result = TypedEntityComparators.DATA_PROPERTY.compare(propertyAttribute1.getDataProperty(), propertyAttribute2.getDataProperty());
        if (result != 0)
          return result;
        // The attribute codes are compared by plain int subtraction once both properties are
        // equal.
        return propertyAttribute1.getAttribute() - propertyAttribute2.getAttribute();
      }
      case 6: {
        DataPropertyDomain propertyDomain1 = (DataPropertyDomain) axiom1;
        DataPropertyDomain propertyDomain2 = (DataPropertyDomain) axiom2;
        int result = TypedEntityComparators.DATA_PROPERTY.compare(propertyDomain1.getDataProperty(), propertyDomain2.getDataProperty());
        if (result != 0)
          return result;
        return DescriptionComparator.INSTANCE.compare(propertyDomain1.getDomain(), propertyDomain2.getDomain());
      }
      case 7: {
        DataPropertyRange propertyRange1 = (DataPropertyRange) axiom1;
        DataPropertyRange propertyRange2 = (DataPropertyRange) axiom2;
        int result = TypedEntityComparators.DATA_PROPERTY.compare(propertyRange1.getDataProperty(), propertyRange2.getDataProperty());
        if (result != 0)
          return result;
        return DataRangeComparator.INSTANCE.compare(propertyRange1.getRange(), propertyRange2.getRange());
      }
      case 8: {
        SubDataPropertyOf subProperty1 = (SubDataPropertyOf) axiom1;
        SubDataPropertyOf subProperty2 = (SubDataPropertyOf) axiom2;
        int result = TypedEntityComparators.DATA_PROPERTY.compare(subProperty1.getSubDataProperty(), subProperty2.getSubDataProperty());
        if (result != 0)
          return result;
        return TypedEntityComparators.DATA_PROPERTY.compare(subProperty1.getSuperDataProperty(), subProperty2.getSuperDataProperty());
      }
      case 9: {
        return CollectionComparator.compareCollections(((EquivalentDataProperties) axiom1).getDataProperties(), ((EquivalentDataProperties) axiom2).getDataProperties(), TypedEntityComparators.DATA_PROPERTY);
      }
      case 10: {
        ObjectPropertyAttribute propertyAttribute1 = (ObjectPropertyAttribute) axiom1;
        ObjectPropertyAttribute propertyAttribute2 = (ObjectPropertyAttribute) axiom2;
        int result = TypedEntityComparators.OBJECT_PROPERTY.compare(propertyAttribute1.getObjectProperty(), propertyAttribute2.getObjectProperty());
        if (result != 0)
          return result;
        return propertyAttribute1.getAttribute() - propertyAttribute2.getAttribute();
      }
      case 11: {
        InverseObjectProperties inverseProperties1 = (InverseObjectProperties) axiom1;
        InverseObjectProperties inverseProperties2 = (InverseObjectProperties) axiom2;
        int result = TypedEntityComparators.OBJECT_PROPERTY.compare(inverseProperties1.getFirst(), inverseProperties2.getFirst());
        if (result != 0)
          return result;
        return TypedEntityComparators.OBJECT_PROPERTY.compare(inverseProperties1.getSecond(), inverseProperties2.getSecond());
      }
      case 12: {
        ObjectPropertyDomain propertyDomain1 = (ObjectPropertyDomain) axiom1;
        ObjectPropertyDomain propertyDomain2 = (ObjectPropertyDomain) axiom2;
        int result = TypedEntityComparators.OBJECT_PROPERTY.compare(propertyDomain1.getObjectProperty(), propertyDomain2.getObjectProperty());
        if (result != 0)
          return result;
        return DescriptionComparator.INSTANCE.compare(propertyDomain1.getDomain(), propertyDomain2.getDomain());
      }
      case 13: {
        ObjectPropertyRange propertyRange1 = (ObjectPropertyRange) axiom1;
        ObjectPropertyRange propertyRange2 = (ObjectPropertyRange) axiom2;
        int result = TypedEntityComparators.OBJECT_PROPERTY.compare(propertyRange1.getObjectProperty(), propertyRange2.getObjectProperty());
        if (result != 0)
          return result;
        return DescriptionComparator.INSTANCE.compare(propertyRange1.getRange(), propertyRange2.getRange());
      }
      case 14: {
        SubObjectPropertyOf subProperty1 = (SubObjectPropertyOf) axiom1;
        SubObjectPropertyOf subProperty2 = (SubObjectPropertyOf) axiom2;
        int result = TypedEntityComparators.OBJECT_PROPERTY.compare(subProperty1.getSubObjectProperty(), subProperty2.getSubObjectProperty());
        if (result != 0)
          return result;
        return TypedEntityComparators.OBJECT_PROPERTY.compare(subProperty1.getSuperObjectProperty(), subProperty2.getSuperObjectProperty());
      }
      case 15: {
        return CollectionComparator.compareCollections(((EquivalentObjectProperties) axiom1).getObjectProperties(), ((EquivalentObjectProperties) axiom2).getObjectProperties(), TypedEntityComparators.OBJECT_PROPERTY);
      }
      // The individual is compared before the description, so all class memberships of one
      // individual are adjacent.
      case 16: {
        ClassMember member1 = (ClassMember) axiom1;
        ClassMember member2 = (ClassMember) axiom2;
        int result = TypedEntityComparators.INDIVIDUAL.compare(member1.getIndividual(), member2.getIndividual());
        if (result != 0)
          return result;
        return DescriptionComparator.INSTANCE.compare(member1.getDescription(), member2.getDescription());
      }
      case 17: {
        // Property assertions are keyed first on the source individual, then on the property, and
        // last on the target value.
        DataPropertyMember member1 = (DataPropertyMember) axiom1;
        DataPropertyMember member2 = (DataPropertyMember) axiom2;
        int result = TypedEntityComparators.INDIVIDUAL.compare(member1.getSourceIndividual(), member2.getSourceIndividual());
        if (result != 0)
          return result;
        result = TypedEntityComparators.DATA_PROPERTY.compare(member1.getDataProperty(), member2.getDataProperty());
        if (result != 0)
          return result;
        return ValueComparator.INSTANCE.compare(member1.getTargetValue(), member2.getTargetValue());
      }
      case 18: {
        ObjectPropertyMember member1 = (ObjectPropertyMember) axiom1;
        ObjectPropertyMember member2 = (ObjectPropertyMember) axiom2;
        int result = TypedEntityComparators.INDIVIDUAL.compare(member1.getSourceIndividual(), member2.getSourceIndividual());
        if (result != 0)
          return result;
        result = TypedEntityComparators.OBJECT_PROPERTY.compare(member1.getObjectProperty(), member2.getObjectProperty());
        if (result != 0)
          return result;
        return TypedEntityComparators.INDIVIDUAL.compare(member1.getTargetIndividual(), member2.getTargetIndividual());
      }
      case 19: {
        return CollectionComparator.compareCollections(((SameIndividual) axiom1).getIndividuals(), ((SameIndividual) axiom2).getIndividuals(), TypedEntityComparators.INDIVIDUAL);
      }
      case 20: {
        return CollectionComparator.compareCollections(((DifferentIndividuals) axiom1).getIndividuals(), ((DifferentIndividuals) axiom2).getIndividuals(), TypedEntityComparators.INDIVIDUAL);
      }
      // Heads are compared element by element over their common prefix. Heads [A, B] and [A] tie
      // on A, and then the length check returns 2 - 1 = 1, so the rule with the shorter head sorts
      // first.
      case 21: {
        Rule rule1 = (Rule) axiom1;
        Rule rule2 = (Rule) axiom2;
        int minHeadSize = Math.min(rule1.getHeadLength(), rule2.getHeadLength());
        for (int headIndex = 0; headIndex < minHeadSize; headIndex++) {
          int result = compareLiterals(rule1.getHeadLiteral(headIndex), rule2.getHeadLiteral(headIndex));
          if (result != 0)
            return result;
        }
        // This length difference is reached only when every shared head position compared equal.
        if (rule1.getHeadLength() != rule2.getHeadLength())
          return rule1.getHeadLength() - rule2.getHeadLength();
        // Bodies are consulted only when both heads are fully equal, and they follow the same
        // prefix-then-length rule.
        int minBodySize = Math.min(rule1.getBodyLength(), rule2.getBodyLength());
        for (int bodyIndex = 0; bodyIndex < minBodySize; bodyIndex++) {
          int result = compareLiterals(rule1.getBodyLiteral(bodyIndex), rule2.getBodyLiteral(bodyIndex));
          if (result != 0)
            return result;
        }
        return rule1.getBodyLength() - rule2.getBodyLength();
      }
      default:
        // Reached for any kind number the switch does not handle. The message is built from the
        // two stored strings with the kind between them.
        throw new IllegalStateException(strings[1] + type1 + strings[2]);
    }
  }

  /**
   * A positive literal sorts before a negative one. Literals of the same polarity are ordered by
   * predicate, then by each argument in turn.
   */
  protected int compareLiterals(Literal literal1, Literal literal2) {
    if (literal1.isPositive() != literal2.isPositive())
      return (literal1.isPositive() ? -1 : 1);
    int result = comparePredicates(literal1.getPredicate(), literal2.getPredicate());
    if (result != 0)
      return result;
    // The loop runs to literal1's arity. It is reached only after the predicates compared equal,
    // which for non-OWL predicates includes equal arity.
    int arity = literal1.getArity();
    for (int i = 0; i < arity; i++) {
      Term term1 = literal1.getArgument(i);
      Term term2 = literal2.getArgument(i);
      int type1 = termKind(term1);
      int type2 = termKind(term2);
      // Variables (kind 0) sort before constants (kind 1) at the same argument position.
      if (type1 != type2)
        return type1 - type2;
      // Variables are ordered by the String order of their names, constants by ValueComparator on
      // their values.
      if (type1 == 0)
        result = ((Variable) term1).getVariableName().compareTo(((Variable) term2).getVariableName());
      else
        result = ValueComparator.INSTANCE.compare(((Constant) term1).getValue(), ((Constant) term2).getValue());
      if (result != 0)
        return result;
    }
    return 0;
  }

  /**
   * Any term that is not a Variable counts as kind 1 and is later cast to Constant.
   */
  protected int termKind(Term term) {
    return (term instanceof Variable ? 0 : 1);
  }

  /**
   * The visitor returns a boxed Integer that is unboxed here. The kind numbers match the cases in
   * compare.
   */
  protected int axiomKind(Axiom axiom) {
    return ((Integer) axiom.accept(KindVisitor.INSTANCE)).intValue();
  }

  /**
   * Predicates are ranked by kind first (non-OWL, entity, description, data range), then compared
   * by the comparator for that kind.
   */
  protected int comparePredicates(Predicate predicate1, Predicate predicate2) {
    int type1 = predicateKind(predicate1);
    int type2 = predicateKind(predicate2);
    if (type1 != type2)
      return type1 - type2;
    if (type1 == 0) {
      // Non-OWL predicates are compared by URI and then by arity, so two predicates with the same
      // URI but different arities are still distinct.
      int result = ((NonOWLPredicate) predicate1).getURI().compareTo(((NonOWLPredicate) predicate2).getURI());
      if (result != 0)
        return result;
      return predicate1.getArity() - predicate2.getArity();
    }
    else if (type1 == 1)
      return EntityComparator.INSTANCE.compare((Entity) predicate1, (Entity) predicate2);
    else if (type1 == 2)
      return DescriptionComparator.INSTANCE.compare((Description) predicate1, (Description) predicate2);
    else
      return DataRangeComparator.INSTANCE.compare((DataRange) predicate1, (DataRange) predicate2);
  }

  /**
   * The instanceof checks run in this order, so an object matching more than one type gets the
   * first kind that matches.
   */
  protected int predicateKind(Predicate predicate) {
    if (predicate instanceof NonOWLPredicate)
      return 0;
    if (predicate instanceof Entity)
      return 1;
    if (predicate instanceof Description)
      return 2;
    if (predicate instanceof DataRange)
      return 3;
    // A predicate of none of the four types cannot be ranked, so comparison stops here with
    // strings[0] as the message.
    throw new IllegalStateException(strings[0]);
  }

  /**
   * Set once in the static block. Index 0 is the message for an unranked predicate, and indexes 1
   * and 2 surround the kind number in the error for an unknown axiom kind.
   */
  private static String[] strings;

  // Decodes the XOR-encoded message strings.
  static {
    String[] s = new String[3];
    String s0 = "";
    char[] cs = s0.toCharArray();
    int len = cs.length;
    int off = 0;
    int max = len;
    char[] data = cs;
    boolean brk = (len != 1) ? true : false;
    for (;;) {
      if (!brk) {
        char[] cs2 = data;
        int i = off;
        for (;;) {
          char c = cs2[i];
          char c2;
          // The key character repeats every five positions, chosen by the running offset.
          switch (off % 5) {
            case 0: {
              c2 = 'p';
              break;
            }
            case 1: {
              c2 = '0';
              break;
            }
            case 2: {
              c2 = '@';
              break;
            }
            case 3: {
              c2 = '\u0013';
              break;
            }
            default: {
              c2 = 'a';
              break;
            }
          }
          cs2[i] = (char) (c ^ c2);
          off++;
          int m;
          if ((m = max) == 0) {
            cs2 = data;
            i = m;
          } else
            break;
        }
        brk = true;
        continue;
      }
      if ((max = max) > off) {
        brk = false;
        continue;
      }
      String decoded = new String(data);
      max = max;
      // Entry 0 is filled first. The nested loops below fill entries 1 and 2 the same way before
      // the array is published.
      s[0] = decoded.intern();
      char[] prefixChars = "".toCharArray();
      int prefixLength = prefixChars.length;
      int prefixOffset = 0;
      int prefixEnd = prefixLength;
      char[] prefixData = prefixChars;
      boolean prefixDecoded = (prefixLength != 1) ? true : false;
      for (;;) {
        if (!prefixDecoded) {
          char[] prefixBuffer = prefixData;
          int prefixIndex = prefixOffset;
          for (;;) {
            char prefixChar = prefixBuffer[prefixIndex];
            char prefixKey;
            switch (prefixOffset % 5) {
              case 0: {
                prefixKey = 'p';
                break;
              }
              case 1: {
                prefixKey = '0';
                break;
              }
              case 2: {
                prefixKey = '@';
                break;
              }
              case 3: {
                prefixKey = '\u0013';
                break;
              }
              default: {
                prefixKey = 'a';
                break;
              }
            }
            prefixBuffer[prefixIndex] = (char) (prefixChar ^ prefixKey);
            prefixOffset++;
            int prefixLimit;
            if ((prefixLimit = prefixEnd) == 0) {
              prefixBuffer = prefixData;
              prefixIndex = prefixLimit;
            } else
              break;
          }
          prefixDecoded = true;
          continue;
        }
        if ((prefixEnd = prefixEnd) > prefixOffset) {
          prefixDecoded = false;
          continue;
        }
        String prefix = new String(prefixData);
        prefixEnd = prefixEnd;
        s[1] = prefix.intern();
        char[] suffixChars = "".toCharArray();
        int suffixLength = suffixChars.length;
        int suffixOffset = 0;
        int suffixEnd = suffixLength;
        char[] suffixData = suffixChars;
        boolean suffixDecoded = (suffixLength != 1) ? true : false;
        for (;;) {
          if (!suffixDecoded) {
            char[] suffixBuffer = suffixData;
            int suffixIndex = suffixOffset;
            for (;;) {
              char suffixChar = suffixBuffer[suffixIndex];
              char suffixKey;
              switch (suffixOffset % 5) {
                case 0: {
                  suffixKey = 'p';
                  break;
                }
                case 1: {
                  suffixKey = '0';
                  break;
                }
                case 2: {
                  suffixKey = '@';
                  break;
                }
                case 3: {
                  suffixKey = '\u0013';
                  break;
                }
                default: {
                  suffixKey = 'a';
                  break;
                }
              }
              suffixBuffer[suffixIndex] = (char) (suffixChar ^ suffixKey);
              suffixOffset++;
              int suffixLimit;
              if ((suffixLimit = suffixEnd) == 0) {
                suffixBuffer = suffixData;
                suffixIndex = suffixLimit;
              } else
                break;
            }
            suffixDecoded = true;
            continue;
          }
          if ((suffixEnd = suffixEnd) > suffixOffset) {
            suffixDecoded = false;
            continue;
          }
          String suffix = new String(suffixData);
          suffixEnd = suffixEnd;
          s[2] = suffix.intern();
          break;
        }
        break;
      }
      break;
    }
    // Publishes the array only after all three entries are set.
    strings = s;
  }
}
