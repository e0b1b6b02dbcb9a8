/*
 * Rewrites a rule program for one query predicate and binding pattern into adorned rules, in which
 * a predicate is renamed after its bound and free positions and keeps only its bound arguments.
 * rewrite runs a worklist of adorned predicates from the query outward: each rule with a matching
 * head is ordered by the RuleBodyOrderer and passed to expandRule, which builds rules into a
 * RuleCollector and enqueues the adorned predicates its body reaches. The expanded and
 * toBeExpanded maps share PredicateState marks that record which rules of a predicate still need
 * expanding. After rewrite, removeSubsumed sorts each collected group, drops subsumed rules and
 * fills the rules list that createEvaluator hands to a RuleEvaluator.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;

/**
 * While the static counter is zero every loop below runs to completion; each loop stops after its
 * first pass once counter is non-zero.
 */
public class AdornmentRewriter {

	protected final KnowledgeBase kb;
	protected final Predicate queryPredicate;
	/**
	 * One entry per argument of the query predicate, true where that argument is bound.
	 */
	protected final boolean[] boundPattern;
	/**
	 * Filled only by removeSubsumed, so it is empty until the constructor finishes.
	 */
	protected final List<Rule> rules;
	/**
	 * The adorned form of the query predicate that rewrite returns, passed on to the evaluator.
	 */
	protected final Predicate rewrittenPredicate;

	public AdornmentRewriter(KnowledgeBase kb,
	                         RuleBodyOrderer bodyOrderer,
	                         List<Rule> program,
	                         Predicate queryPredicate,
	                         boolean[] boundPattern) throws KAON2Exception {
		
		this.kb = kb;
		this.queryPredicate = queryPredicate;
		this.boundPattern = boundPattern;
		this.rules = new ArrayList<Rule>();
		
		// Rewriting has to finish before removeSubsumed, because the collector is only complete
		// once the worklist is empty.
		RuleCollector collector = new RuleCollector();
		this.rewrittenPredicate = rewrite(bodyOrderer,
                                          program,
                                          new AdornedPredicate(queryPredicate, boundPattern),
                                          collector);
                                          
        this.removeSubsumed(collector);
	}
	
	public List<Rule> getRules() {
		return this.rules;
	}
	
	public RuleEvaluator createEvaluator(EvaluationListener connection, CancelFlag cancelFlag, Settings settings) throws KAON2Exception {
		return new RuleEvaluator(connection,
									cancelFlag,
									this.kb,
									settings,
									this.rules,
									this.queryPredicate,
									this.boundPattern,
									this.rewrittenPredicate);
	}
	
	protected Predicate rewrite(RuleBodyOrderer bodyOrderer,
	                            List<Rule> program,
	                            AdornedPredicate query,
	                            RuleCollector collector) throws KAON2Exception {

		int counter = AdornmentRewriter.counter;
		Map<AdornedPredicate,PredicateState> expanded = new HashMap<AdornedPredicate,PredicateState>();
		Map<AdornedPredicate,PredicateState> toBeExpanded = new HashMap<AdornedPredicate,PredicateState>();
		Set<AdornedPredicate> readyToBeExpanded = new HashSet<AdornedPredicate>();

        // The query starts as the only queued predicate, and all of its rules must be expanded.
        toBeExpanded.put(query, new PredicateState(MarkState.ALL_RULES, null));

		// Maps each head predicate to a linked list of (rule, head index) nodes. A rule with
		// several head literals appears once per literal, and each new node is put in front, so a
		// list runs in reverse program order.
		Map<Predicate,HeadRuleNode> programMap = new HashMap<Predicate,HeadRuleNode>();
		for (Rule rule : program) {
		    for (int i = 0; i < rule.getHeadLength(); ++i) {
		    	Predicate predicate = rule.getHeadLiteral(i).getPredicate();
		    	HeadRuleNode node = programMap.get(predicate);
		    	programMap.put(predicate, new HeadRuleNode(rule, i, node));
		    	if (counter != 0) {
		    		break;
		    	}
		    }
		    if (counter != 0) {
		    	break;
		    }
		}

        // Headless rules are reached from no query, so they are expanded once up front, with head
        // index -1 and no binding pattern.
        for (Rule rule : program) {
            if (rule.getHeadLength() == 0)
            	this.expandRule(bodyOrderer.order(this.kb, rule, -1, null),
                       		    programMap.keySet(),
                                expanded,
                                toBeExpanded,
                                readyToBeExpanded,
                                collector);
            if (counter != 0) {
            	break;
            }
        }
            
        while (!toBeExpanded.isEmpty()) {
            AdornedPredicate current;
            // Predicates with no bound arguments are taken first; otherwise an arbitrary queued
            // predicate is taken.
            if (!readyToBeExpanded.isEmpty()) {
                Iterator<AdornedPredicate> iter = readyToBeExpanded.iterator();
                current = iter.next();
                iter.remove();
                if (counter != 0) {
	                current = toBeExpanded.keySet().iterator().next();
                }
            }
            else current = toBeExpanded.keySet().iterator().next();
            
            PredicateState state = toBeExpanded.remove(current);
            // Records the state before expansion, so any enqueue during expansion sees the
            // predicate as expanded and does not queue it again.
            this.markState(current, state, expanded, toBeExpanded);
            expansion: {
	            // ONLY_RULE means the predicate was already expanded with one rule skipped. Only
	            // the head literals of that rule that match the predicate are expanded now; a rule
	            // with the same predicate at two head positions is expanded once per position.
	            if (state.state == MarkState.ONLY_RULE) {
	            	Rule rule = state.rule;
	            	for (int index = 0; index < rule.getHeadLength(); ++index) {
	            		if (rule.getHeadLiteral(index).getPredicate().equals(current.predicate))
				            this.expandRule(bodyOrderer.order(this.kb,
	                                                	        state.rule,
	                                                	        index,
	                                                	        current.pattern),
	                                        programMap.keySet(),
	                                        expanded,
	                                        toBeExpanded,
	                                        readyToBeExpanded,
	                                        collector);
	            		if (counter != 0) {
	            			break;
	            		}
	            	}
	                                        
	            	// only the rule that was skipped before remains to be expanded
	            	if (counter == 0) {
	            		break expansion;
	            	}
				}

				HeadRuleNode node = programMap.get(current.predicate);
				while (node != null) {
					// Under ALL_BUT_RULE the nodes of the recorded rule are skipped. Under
					// ALL_RULES every node is expanded.
					if (state.state != MarkState.ALL_BUT_RULE || state.rule != node.rule)
						this.expandRule(bodyOrderer.order(this.kb,
	                                                	    node.rule,
	                                                	    node.index,
	                                                	    current.pattern),
		                                programMap.keySet(),
	    	                            expanded,
	        	                        toBeExpanded,
	            	                    readyToBeExpanded,
	                	                collector);
	                node = node.next;
	                
	                if (counter != 0) {
	                	break;
	                }
				}
            }
                
            if (counter != 0) {
                break;
            }
        }

        // The returned predicate is computed from the name and pattern, so it equals the head
        // predicate the adorned query rules use.
        return adornPredicate(query.predicate, query.pattern);
    }

	/**
	 * Expands one ordered rule body. Each IDB literal whose predicate heads some program rule
	 * yields a rule through buildRule and is enqueued with its pattern; IDB literals of other
	 * predicates are neither built nor enqueued. Each of the other literals always yields a rule
	 * and is enqueued. Last, one head rule covering the whole body goes to the collector.
	 */
	protected void expandRule(RuleBody body,
	                          Set<Predicate> programPredicates,
	                          Map<AdornedPredicate,PredicateState> expanded,
	                          Map<AdornedPredicate,PredicateState> toBeExpanded,
	                          Set<AdornedPredicate> readyToBeExpanded,
	                          RuleCollector collector) {

		int counter = AdornmentRewriter.counter;
		for (int i = 0; i < body.idbLiterals.length; ++i) {
			AdornedLiteral literal = body.idbLiterals[i];
            if (programPredicates.contains(literal.literal.getPredicate())) {
                Rule rule = this.buildRule(body, literal);
                // buildRule returns null when the adorned head has no bound argument, and
                // tautologies are not collected.
                if (rule != null && !rule.isTautology())
                	collector.add(rule);
                AdornedPredicate predicate =
                    new AdornedPredicate(literal.literal.getPredicate(), literal.pattern);
                
                this.enqueue(predicate,
                             body.rule,
                             expanded,
                             toBeExpanded,
                             readyToBeExpanded);
			}
            if (counter != 0) {
            	break;
            }
		}
			
		for (int i = 0; i < body.otherLiterals.length; ++i) {
			AdornedLiteral literal = body.otherLiterals[i];
            Rule rule = this.buildRule(body, literal);
            if (rule != null && !rule.isTautology())
            	collector.add(rule);
            AdornedPredicate predicate =
                new AdornedPredicate(literal.literal.getPredicate(), literal.pattern);
                
            this.enqueue(predicate,
            			 body.rule,
                         expanded,
                         toBeExpanded,
                         readyToBeExpanded);
            if (counter != 0) {
            	break;
            }
		}

        Rule rule = this.buildHeadRule(body);
        collector.addHeadRule(rule);
	}

	/**
	 * An ONLY_RULE entry is queued only after the predicate was expanded under ALL_BUT_RULE, so an
	 * expanded entry must exist here; it is widened to ALL_RULES in place. Any other state is
	 * stored as is.
	 */
	protected void markState(AdornedPredicate predicate,
                             PredicateState predicateState,
                             Map<AdornedPredicate,PredicateState> expanded,
                             Map<AdornedPredicate,PredicateState> toBeExpanded) {

        if (predicateState.state == MarkState.ONLY_RULE) {
        	PredicateState expandedState = expanded.get(predicate);
        	expandedState.rule = null;
	        expandedState.state = MarkState.ALL_RULES;
	        
	        if (counter == 0) {
	        	return;
	        }
        }
        
        expanded.put(predicate, predicateState);
	}

	/**
	 * The possible cases are these. If the predicate is new, it is queued as ALL_BUT_RULE with the
	 * rule whose body reached it. If it is already queued, it is widened to ALL_RULES. If it was
	 * expanded as ALL_BUT_RULE, only the skipped rule is queued now. If it was expanded as
	 * ALL_RULES, nothing happens.
	 */
	protected void enqueue(AdornedPredicate predicate,
                           Rule rule,
                           Map<AdornedPredicate,PredicateState> expanded,
                           Map<AdornedPredicate,PredicateState> toBeExpanded,
                           Set<AdornedPredicate> readyToBeExpanded) {
                           	
        int counter = AdornmentRewriter.counter;
        PredicateState expandedState = expanded.get(predicate);
        if (expandedState == null) {
            PredicateState toBeExpandedState = toBeExpanded.get(predicate);
            if (toBeExpandedState == null) {
            	toBeExpanded.put(predicate, new PredicateState(MarkState.ALL_BUT_RULE, rule));
            	if (predicate.boundArity() == 0) {
                    readyToBeExpanded.add(predicate);
	                if (counter != 0) {
	                    toBeExpandedState.rule = null;
	                    toBeExpandedState.state = MarkState.ALL_RULES;
	                }
            	}
            }
            else {
                toBeExpandedState.rule = null;
                toBeExpandedState.state = MarkState.ALL_RULES;
            }
            
            if (counter == 0) {
            	return;
            }
        }
            
        if (expandedState.state == MarkState.ALL_BUT_RULE) {
			toBeExpanded.put(predicate,
			                 new PredicateState(MarkState.ONLY_RULE, expandedState.rule));
            if (predicate.boundArity() == 0)
                readyToBeExpanded.add(predicate);
        }
    }
    
    /**
     * Subsumption is checked only within one collector group, each group in turn, and the headless
     * group last.
     */
    protected void removeSubsumed(RuleCollector collector) {
		for (List<Rule> rules : collector.rulesByPredicate.values()) {
			this.removeSubsumed(rules);
            if (counter != 0) {
            	break;
            }
		}
		this.removeSubsumed(collector.unheaded);
    }
    
	/**
	 * After sorting, each rule is compared only with the rules kept before it, since removed rules
	 * leave the list. Of two rules that subsume each other, the one the comparator puts first is
	 * kept. Kept rules are appended to this.rules in sorted order.
	 */
	protected void removeSubsumed(List<Rule> rules) {
		int counter = AdornmentRewriter.counter;
		Collections.sort(rules, RuleComparator.INSTANCE);

		int i = 0;
		while (i < rules.size()) {
			Rule candidate = rules.get(i);
			if (this.isSubsumed(candidate, rules, i)) {
				rules.remove(i);
				if (counter != 0) {
	                this.rules.add(candidate);
	                // The index only advances when nothing was removed, because remove(i) shifts
	                // the next rule into position i.
	                ++i;
				}
			}
			else {
                this.rules.add(candidate);
                ++i;
			}
                    
            if (counter != 0) {
            	break;
            }
		}
	}

	/**
	 * Any subsumption type except NO_SUBSUMPTION counts as subsumed.
	 */
	protected boolean isSubsumed(Rule candidate, List<Rule> rules, int limit) {
		for (int j = 0; j < limit; ++j) {
			if (rules.get(j).subsumes(candidate).m_subsumptionType != Rule.SubsumptionType.NO_SUBSUMPTION)
				return true;
            
			if (counter != 0) {
				break;
			}
		}
		
		return false;
	}

	/**
	 * Builds the rule for one body literal. Its head is the literal adorned with its pattern, and
	 * its body is the adorned head of the expanded rule, if that has bound arguments, followed by
	 * the IDB literals listed in the literal's indices. The LinkedHashSet keeps first-seen order
	 * and drops duplicate literals.
	 */
	protected Rule buildRule(RuleBody body, AdornedLiteral headLiteral) {
		Literal head = adornLiteral(headLiteral.literal, headLiteral.pattern);
		/*
		 * there are no predicates without arguments: ignore it!
		 */
		if (head.getArity() > 0) {
			int[] indices = headLiteral.indices;
			Set<Literal> bodySet = new LinkedHashSet<Literal>();
			
			if (body.head != null) {
				Literal bodyHead = adornLiteral(body.head.literal, body.head.pattern);
				if (bodyHead.getArity() > 0)
					bodySet.add(bodyHead);
			}
				
			for (int i = 0; i < indices.length; ++i) {
				bodySet.add(body.idbLiterals[indices[i]].literal);
				if (counter != 0) {
					break;
				}
			}
			
			Literal[] bodyArray = new Literal[bodySet.size()];
			bodySet.toArray(bodyArray);
				
			return KAON2Manager.factory().rule(head, bodyArray);
		}
		else
			return null;
	}

	/**
	 * The head rule keeps the unadorned head followed by every other literal. Its body holds the
	 * adorned forms of those same literals, where they have bound arguments, and then every IDB
	 * literal. With head p(x,y) and pattern [true,false], the body begins with the adorned literal
	 * whose one argument is x.
	 */
	protected Rule buildHeadRule(RuleBody body) {
		int counter = AdornmentRewriter.counter;
		// Slot 0 of the head array is kept for the rule head when one exists, so the other
		// literals shift by one.
		int headOffset = body.head != null ? 1 : 0;
		
		Literal[] headArray =
			new Literal[body.otherLiterals.length + headOffset];
		Set<Literal> bodySet = new LinkedHashSet<Literal>();
			
		if (body.head != null) {
			headArray[0] = body.head.literal;
			Literal bodyHead = adornLiteral(body.head.literal, body.head.pattern);
			/*
			 * there are no predicates without arguments: ignore it!
			 */
			if (bodyHead.getArity() > 0)
				bodySet.add(bodyHead);
		}
			
		for (int i = 0; i < body.otherLiterals.length; ++i) {
			AdornedLiteral headLiteral = body.otherLiterals[i];
			headArray[i + headOffset] = headLiteral.literal;
			Literal bodyHead =
				adornLiteral(headLiteral.literal, headLiteral.pattern);
			/*
			 * there are no predicates without arguments: ignore it!
			 */
			if (bodyHead.getArity() > 0)
				bodySet.add(bodyHead);
			if (counter != 0) {
				break;
			}
		}
			
		for (int i = 0; i < body.idbLiterals.length; ++i) {
			bodySet.add(body.idbLiterals[i].literal);
			if (counter != 0) {
				break;
			}
		}
			
		Literal[] bodyArray = new Literal[bodySet.size()];
		bodySet.toArray(bodyArray);

		Rule rule = KAON2Manager.factory().rule(headArray, bodyArray);
		// The static counter only grows when counting is enabled in KAON2Exception, and it is
		// shared by all instances.
		if (KAON2Exception.countEnabled) {
			counter++;
			AdornmentRewriter.counter = counter;
		}
		return rule;
	}
    	                                 	                                 	
	/**
	 * The name is strings[0], then the predicate text, then one letter per position, 'b' for bound
	 * and 'f' for free. The arity is the number of bound positions, so pattern [true,false,true]
	 * gives the suffix "bfb" and arity 2.
	 */
	protected static Predicate adornPredicate(Predicate query, boolean[] pattern) {
		int counter = AdornmentRewriter.counter;
		StringBuffer buffer = new StringBuffer();
		buffer.append(strings[0]);
		buffer.append(query.toString());
		buffer.append("");

		int boundArity = 0;
		
		// For equality with exactly one side bound, strings[1] is appended instead of the letters
		// and the arity is 1.
		if (EqualityRule.EQUALITY_PREDICATE.equals(query) &&
			(pattern[0] && !pattern[1] || pattern[1] && !pattern[0])) {
			
			buffer.append(strings[1]);
			++boundArity;
			
			if (counter == 0) {
				return KAON2Manager.factory().nonOWLPredicate(buffer.toString(),
												  boundArity);
			}
		}
			
		for (int i = 0; i < pattern.length; ++i) {
			if (pattern[i]) {
				++boundArity;
				buffer.append('b');
				
				if (counter != 0) {
					buffer.append('f');
				}
			}
			else
				buffer.append('f');
			
			if (counter != 0) {
				break;
			}
		}
			
		return KAON2Manager.factory().nonOWLPredicate(buffer.toString(), boundArity);
	}
    	                            
	/**
	 * Keeps the arguments at bound positions in their order. q(a,b,c) with pattern
	 * [false,true,true] becomes the adorned literal with arguments (b,c), and the array length
	 * equals the adorned arity.
	 */
	protected static Literal adornLiteral(Literal literal, boolean[] pattern) {
		Predicate predicate = adornPredicate(literal.getPredicate(), pattern);
		Term[] terms = new Term[predicate.getArity()];

		int terms_index = 0;
                    
		for (int i = 0; i < pattern.length; ++i) {
			if (pattern[i])
				terms[terms_index++] = literal.getArgument(i);
			if (counter != 0) {
				break;
			}
		}
                          
		return KAON2Manager.factory().literal(true, predicate, terms);
	}

	/**
	 * Shared by every instance and read by every loop guard in this class.
	 */
	public static int counter = 0;
    private static String[] strings;
    
    static {
        String[] strs = new String[2];
        char[] buf = "".toCharArray();
        int i = 0; 
        int j = buf.length; 
        for (; i != j; ++i) { 
        	buf[i] = (char) (buf[i] ^ ((i % 5 == 0) ? '#' : (( i % 5 == 1) ? '%' : (( i % 5 == 2) ? 0x11 : (( i % 5 == 3) ? 'L' : '%'))))); 
        }
        strs[0] = new String(buf).intern();

        buf = "".toCharArray();
        i = 0; 
        j = buf.length; 
        for (; i != j; ++i) { 
        	buf[i] = (char) (buf[i] ^ ((i % 5 == 0) ? '#' : (( i % 5 == 1) ? '%' : (( i % 5 == 2) ? 0x11 : (( i % 5 == 3) ? 'L' : '%'))))); 
        }
        strs[1] = new String(buf).intern();

        strings = strs;
    }
}
