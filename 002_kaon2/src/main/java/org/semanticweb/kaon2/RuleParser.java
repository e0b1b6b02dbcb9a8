/*
 * Parses one rule, fact or query text by recursive descent into a RuleContext. parse reads an
 * optional base and prefix prologue, one of three header forms, an optional source IRI, an
 * optional braced graph pattern, an optional ordering clause, and optional limit and offset, then
 * requires end of input. Most choices look at the next token's kind, which peekKind caches in
 * tokenKind until consumeToken advances; a few use the scan methods, which try a bounded token
 * sequence without consuming it. Atoms go through the two LiteralSink fields, filters and binds go
 * straight into the context, and a pair of blocks becomes a fresh predicate plus two support
 * rules. On failure, choice points tagged with the current token generation, plus replayed
 * lookaheads, supply the expected-token lists given to ParseException.
 */
package org.semanticweb.kaon2;

import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.StringWithLanguage;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.NonOWLPredicate;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;
import org.semanticweb.kaon2.extensionapi.datatype.DatatypeManager;

/**
 * Parses rule and query text into a {@link RuleContext}.
 */
public class RuleParser implements ParserConstants {
    /**
     * Sink for atoms of graph patterns.
     */
    protected LiteralSink headSink = new PositiveAtomSink(this);

    /**
     * Sink for atoms of query blocks.
     */
    protected LiteralSink bodySink = new NegativeAtomSink(this);

    /**
     * Counter used to produce fresh predicate identifiers.
     */
    protected int predicateCounter;

    /**
     * Convert a Java object into a term.  Terms pass through unchanged,
     * URIs become individuals, and all other values become constants.
     */
    protected static Term toTerm(Object value) {
        if (value instanceof Term) {
            return (Term)value;
        } else if (value instanceof URI) {
            // A URI here comes from parseIri through parseConstant or parseConstantTerm, so it is
            // already resolved against the base before it becomes an individual.
            return KAON2Manager.factory().individual(value.toString());
        } else {
            // Everything else lands here, for example the Integer or Double from parseNumber, the
            // Boolean from parseBoolean, or the StringWithLanguage or datatype object from
            // parseTypedLiteral.
            return KAON2Manager.factory().constant(value);
        }
    }

    /**
     * Wrap an arbitrary exception into a {@link ParseException}.
     */
    protected ParseException toParseException(Throwable cause) {
        // The message is a fixed table entry; the real reason is reachable only through getCause.
        // parseTypedLiteral, parseInteger and parseDouble use this to turn library failures into
        // parse errors.
        ParseException exception = new ParseException(stringTable[5]);
        exception.initCause(cause);
        return exception;
    }

    /**
     * Add variables to the rule context: the body variables if all are selected,
     * and the variables of the query literals for queries.
     */
    protected void collectRuleVariables(RuleContext context) {
        // Runs once from parse, after end of input, so every body literal and query literal is
        // already in the context when variables are gathered.
        boolean trace = debugCounter != 0;
        // selectAll is set only by parseRuleHeader. The seen set keeps the first occurrence of
        // each variable, in literal order. Example: p(?x, ?y) then q(?y, ?z) gives x, y, z.
        if (context.selectAll) {
            Set<Variable> seen = new HashSet<Variable>();
            for (Literal literal : context.literals) {
                for (int index = 0; index < literal.getArity(); index++) {
                    // A null result means this argument position yields no variable, and it is
                    // skipped.
                    Variable candidate = literal.getArgumentVariable(index);
                    if (candidate != null && seen.add(candidate))
                        context.variables.add(candidate);
                    if (trace) break;
                }
                if (trace) break;
            }
        }
        // Query literals add only variables the list does not yet hold. The contains check is a
        // linear scan of context.variables.
        if (context.kind == RuleKind.QUERY) {
            for (Literal literal : context.queryLiterals) {
                for (int index = 0; index < literal.getArity(); index++) {
                    Variable candidate = literal.getArgumentVariable(index);
                    if (candidate != null && !context.variables.contains(candidate))
                        context.variables.add(candidate);
                    if (trace) break;
                }
                if (trace) return;
            }
        }
    }

    /**
     * Resolve an IRI against the current base IRI.
     */
    protected URI resolveIri(RuleContext context, String representation) throws ParseException {
        try {
            // URI.resolve rejects a string that is not a valid URI with IllegalArgumentException.
            // That becomes a ParseException whose message embeds the offending text, so a bad IRI
            // reports as a syntax error and not as a runtime failure.
            return context.base.resolve(representation);
        } catch (IllegalArgumentException iae) {
            throw new ParseException(stringTable[1] + representation + stringTable[0]);
        }
    }

    /**
     * Push a new disjunctive rule into the context.
     */
    protected void addDisjunctiveRule(RuleContext context, RuleContext left, RuleContext right) {
        // Only parseNotAtom calls this, after parsing two blocks into separate child contexts. The
        // union of both branches' variables becomes the argument list of a new predicate. One
        // positive literal of that predicate joins the parent body, and each branch yields a rule
        // that derives it.
        Set<Variable> leftVariables = collectBodyVariables(left);
        Set<Variable> rightVariables = collectBodyVariables(right);
        Set<Variable> supportVariables = new HashSet<Variable>();
        supportVariables.addAll(leftVariables);
        supportVariables.addAll(rightVariables);
        // The same argument array, in HashSet iteration order, is used for the parent literal and
        // for both support-rule heads, so positions agree across them even though the order itself
        // is unspecified.
        Term[] argumentVariables = new Term[supportVariables.size()];
        supportVariables.toArray(argumentVariables);
        // predicateCounter is pre-incremented, so the first name ends in 1. reInit does not reset
        // it, so names stay distinct across inputs parsed with one parser instance.
        NonOWLPredicate newPredicate = KAON2Manager.factory().nonOWLPredicate(stringTable[9] + (++predicateCounter), argumentVariables.length);
        context.literals.add(KAON2Manager.factory().literal(true, newPredicate, argumentVariables));
        context.rules.add(createSupportRule(left, leftVariables, newPredicate, argumentVariables));
        context.rules.add(createSupportRule(right, rightVariables, newPredicate, argumentVariables));
        // Rules produced by blocks nested inside either branch are moved up into the parent, so
        // they are not lost when the child contexts are discarded.
        context.rules.addAll(left.rules);
        context.rules.addAll(right.rules);
    }

    /**
     * Collect the variables that appear within a rule body.
     */
    protected Set<Variable> collectBodyVariables(RuleContext context) {
        // Used by addDisjunctiveRule to find which variables each branch can bind. Only
        // context.literals is read, not any nested rules, and null argument variables are dropped.
        boolean trace = debugCounter != 0;
        Set<Variable> result = new HashSet<Variable>();
        for (Literal literal : context.literals) {
            for (int index = 0; index < literal.getArity(); index++) {
                Variable candidate = literal.getArgumentVariable(index);
                if (candidate != null)
                    result.add(candidate);
                if (trace) break;
            }
            if (trace) return result;
        }
        return result;
    }

    /**
     * Produce a support rule after transforming a branch for a disjunction.
     */
    protected Rule createSupportRule(RuleContext context, Set<Variable> supportedVariables, NonOWLPredicate newPredicate, Term[] sourceArguments) {
        boolean trace = debugCounter != 0;
        // The head has exactly the arity of the shared predicate. A position whose variable the
        // branch does not bind gets constant(null). Example: support variables x, y, z and a left
        // branch binding x and y give a head with x, y and a null constant.
        Term[] extendedArguments = new Term[sourceArguments.length];
        for (int index = 0; index < sourceArguments.length; index++) {
            // The cast holds because addDisjunctiveRule fills sourceArguments only from sets of
            // Variable.
            Variable variable = (Variable)sourceArguments[index];
            if (!supportedVariables.contains(variable))
                extendedArguments[index] = KAON2Manager.factory().constant(null);
            else {
                extendedArguments[index] = variable;
                if (trace)
                    extendedArguments[index] = KAON2Manager.factory().constant(null);
            }
            if (trace) break;
        }
        Literal head = KAON2Manager.factory().literal(true, newPredicate, extendedArguments);
        // The head is positive and the branch's literal list is passed as the body as-is, so the
        // rule reflects that list as it stands when the branch finished parsing.
        return KAON2Manager.factory().rule(head, context.literals);
    }

    /**
     * Check whether the request concerns an object property available in the loaded ontology(ies).
     */
    protected boolean containsObjectProperty(RuleContext context, String uri) throws KAON2Exception {
        // Builds an entity from the raw URI string and asks the context's ontology about it,
        // passing true as the second argument. None of the three contains methods is called by the
        // parsing methods in this class.
        ObjectProperty descriptor = KAON2Manager.factory().objectProperty(uri);
        return context.ontology.containsEntity(descriptor, true);
    }

    /**
     * Check whether the request concerns a data property available in the loaded ontology(ies).
     */
    protected boolean containsDataProperty(RuleContext context, String uri) throws KAON2Exception {
        DataProperty descriptor = KAON2Manager.factory().dataProperty(uri);
        return context.ontology.containsEntity(descriptor, true);
    }

    /**
     * Check whether the request concerns an annotation property available in the loaded ontology(ies).
     */
    protected boolean containsAnnotationProperty(RuleContext context, String uri) throws KAON2Exception {
        AnnotationProperty descriptor = KAON2Manager.factory().annotationProperty(uri);
        return context.ontology.containsEntity(descriptor, true);
    }

    public final RuleContext parse(Ontology ontology, Namespaces namespaces) throws ParseException {
        int counter = debugCounter;
        boolean trace = counter != 0;

        // A fresh context per call, so nothing carries over from an earlier parse except the
        // parser's token position and predicateCounter.
        final RuleContext context = new RuleContext(ontology, namespaces);
        parsePrologue(context);
        // `(tokenKind == -1) ? peekKind() : tokenKind` reads the next token's kind without
        // consuming it. The result is cached until consumeToken resets tokenKind to -1. The three
        // header forms begin with the distinct token kinds opened by parseRuleHeader,
        // parseBodyOnly and parseQueryBlock.
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 28:
                parseRuleHeader(context);
                if (!trace) break;
            case 32:
                parseBodyOnly(context);
                if (!trace) break;
            case 31:
                parseQueryBlock(context);
                if (!trace) break;
            default:
                // Stamping the choice point with the current generation tells
                // generateParseException to list this point's alternatives as expected.
                // consumeToken(-1) cannot match an ordinary kind, so it throws the detailed
                // exception. The bare throw after it runs only if that call returns.
                choiceGenerations[0] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }

        parseSourceIri(context);
        // The graph pattern may open either with its own keyword or directly with the block's
        // opening token, which is why both kinds lead into parseGraphPattern.
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 35:
            case 57:
                parseGraphPattern(context);
                if (trace) choiceGenerations[1] = tokenGeneration;
                break;
            default:
                // An absent optional part also stamps its choice point, so if the next token fails
                // later at this same position, the error lists what could have appeared here.
                choiceGenerations[1] = tokenGeneration;
        }

        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 42:
                parseSelectClause(context);
                if (trace) choiceGenerations[2] = tokenGeneration;
                break;
            default:
                choiceGenerations[2] = tokenGeneration;
        }

        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 46:
                parseLimit(context);
                if (trace) choiceGenerations[3] = tokenGeneration;
                break;
            default:
                choiceGenerations[3] = tokenGeneration;
        }

        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 47:
                parseOffset(context);
                if (trace) choiceGenerations[4] = tokenGeneration;
                break;
            default:
                choiceGenerations[4] = tokenGeneration;
        }

        // Any trailing input after the optional clauses fails here with a ParseException naming
        // end of input as expected.
        consumeToken(EOF);
        collectRuleVariables(context);
        if (KAON2Exception.counterEnabled) {
            counter++;
            debugCounter = counter;
        }
        return context;
    }

    /**
     * The base must come before any prefix, because each prefix IRI is resolved through
     * parseFullIri against context.base as it stands when the prefix is read.
     */
    public final void parsePrologue(RuleContext context) throws ParseException {
        boolean trace = debugCounter != 0;

        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 26:
                parseBase(context);
                if (trace) choiceGenerations[5] = tokenGeneration;
                break;
            default:
                choiceGenerations[5] = tokenGeneration;
        }

        // The loop runs parsePrefix while the next token is the prefix keyword, and returns from
        // the default branch once it is not, so zero or more prefix lines are accepted.
        do {
            switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                case 27:
                    if (!trace) break;
                default:
                    choiceGenerations[6] = tokenGeneration;
                    if (!trace) return;
            }
            parsePrefix(context);
        } while (!trace);
    }

    public final void parseBase(RuleContext context) throws ParseException {
        consumeToken(26);
        // parseFullIri resolves the new base against the current one, so a relative base IRI is
        // taken relative to whatever base the context was created with.
        context.base = parseFullIri(context);
    }

    public final void parsePrefix(RuleContext context) throws ParseException {
        boolean trace = debugCounter != 0;

        consumeToken(27);
        String key;
        URI iri;
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case PNAME_NS:
                consumeToken(PNAME_NS);
                // A PNAME_NS image ends with the separator character, which is cut off to form the
                // key, so a declared name like "ex:" registers under "ex".
                key = token.image.substring(0, token.image.length() - 1);
                iri = parseFullIri(context);
                if (!trace) {
                    // The namespace stores the resolved IRI as a string, and expandString later
                    // builds full IRIs from it, so prefixed names inherit the base in force when
                    // the prefix was declared.
                    context.namespaces.registerPrefix(key, iri.toString());
                    return;
                }
            case 65:
                consumeToken(65);
                // This alternative registers the IRI under an empty key, which parsePrefixedIri
                // then uses for names with no prefix part.
                key = "";
                iri = parseFullIri(context);
                if (!trace) {
                    context.namespaces.registerPrefix(key, iri.toString());
                    return;
                }
            default:
                choiceGenerations[7] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    public final void parseRuleHeader(RuleContext context) throws ParseException {
        boolean trace = debugCounter != 0;

        consumeToken(28);
        // The kind is set before the variable list is read, so collectRuleVariables sees RULE even
        // when the list is the select-all token.
        context.kind = RuleKind.RULE;
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 29:
                consumeToken(29);
                context.distinct = true;
                if (trace) choiceGenerations[8] = tokenGeneration;
                break;
            default:
                choiceGenerations[8] = tokenGeneration;
        }

        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 76:
                consumeToken(76);
                // With select-all, no variables are added here; collectRuleVariables fills them
                // from the body literals after parsing.
                context.selectAll = true;
                if (!trace) return;
            case VAR:
                // One or more variables, in textual order. A repeated variable is added again,
                // since there is no duplicate check at this point.
                for (;;) {
                    Variable nextVariable = parseVariable();
                    context.variables.add(nextVariable);
                    switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                        case VAR:
                            if (!trace) continue;
                        default:
                            choiceGenerations[9] = tokenGeneration;
                    }
                    if (!trace) return;
                    break;
                }
            default:
                choiceGenerations[10] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    public final void parseBodyOnly(RuleContext context) throws ParseException {
        consumeToken(32);
        // Only the header token is read. The facts come from the optional graph pattern that parse
        // reads next.
        context.kind = RuleKind.FACT;
    }

    public final void parseQueryBlock(RuleContext context) throws ParseException {
        consumeToken(31);
        context.kind = RuleKind.QUERY;
        // The atoms of a query block go through bodySink, not headSink as graph-pattern atoms do.
        parseBracedAtoms(context);
    }

    public final void parseSourceIri(RuleContext context) throws ParseException {
        boolean trace = debugCounter != 0;

        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 33:
                consumeToken(33);
                switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                    case 34:
                        // The second keyword is optional, so either form leads to an IRI, which is
                        // stored resolved and as a string.
                        consumeToken(34);
                        if (trace) choiceGenerations[11] = tokenGeneration;
                        break;
                    default:
                        choiceGenerations[11] = tokenGeneration;
                }

                context.sourceIri = parseIri(context).toString();
                if (!trace) return;
            default:
                choiceGenerations[12] = tokenGeneration;
        }
    }

    public final void parseSelectClause(RuleContext context) throws ParseException {
        consumeToken(42);
        consumeToken(43);
        // One or more order items, with no separator. The loop continues while the next token can
        // start another item: a variable or one of the two direction keywords.
        for (;;) {
            parseSelectItem(context);
            switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                case VAR:
                case 44:
                case 45:
                    if (debugCounter == 0) continue;
                default:
                    choiceGenerations[13] = tokenGeneration;
            }
            return;
        }
    }

    public final void parseSelectItem(RuleContext context) throws ParseException {
        boolean trace = debugCounter != 0;

        // A bare variable and the first direction keyword both keep ascending; only the second
        // keyword flips it.
        boolean ascending = true;
        Variable variable;
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 44:
            case 45:
                switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                    case 44:
                        consumeToken(44);
                        if (!trace) break;
                    case 45:
                        consumeToken(45);
                        ascending = false;
                        if (!trace) break;
                    default:
                        choiceGenerations[14] = tokenGeneration;
                        consumeToken(-1);
                        throw new ParseException();
                }

                // A direction keyword must wrap its variable in the opening and closing tokens
                // also used around atom arguments.
                consumeToken(59);
                variable = parseVariable();
                consumeToken(60);
                if (!trace) {
                    // orderVariables and orderDirections are parallel lists, filled one entry each
                    // per item so indices line up. Example: second-keyword(?x) followed by ?y
                    // gives variables [x, y] and directions [FALSE, TRUE].
                    context.orderVariables.add(variable);
                    context.orderDirections.add(ascending ? Boolean.TRUE : Boolean.FALSE);
                    return;
                }
            case VAR:
                variable = parseVariable();
                if (!trace) {
                    context.orderVariables.add(variable);
                    context.orderDirections.add(ascending ? Boolean.TRUE : Boolean.FALSE);
                    return;
                }
            default:
                choiceGenerations[15] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    public final void parseLimit(RuleContext context) throws ParseException {
        consumeToken(46);
        // parseInteger accepts only what Integer.parseInt accepts, so a value beyond the int range
        // becomes a ParseException.
        context.limit = parseInteger();
    }

    public final void parseOffset(RuleContext context) throws ParseException {
        consumeToken(47);
        context.offset = parseInteger();
    }

    public final void parseGraphPattern(RuleContext context) throws ParseException {
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 35:
                consumeToken(35);
                // The leading keyword is optional; parse enters here on either it or the block's
                // opening token.
                if (debugCounter != 0) choiceGenerations[16] = tokenGeneration;
                break;
            default:
                choiceGenerations[16] = tokenGeneration;
        }

        parseBlock(context);
    }

    public final void parseBracedAtoms(RuleContext context) throws ParseException {
        boolean trace = debugCounter != 0;

        // The grammar is opening token, atom, then separator-atom pairs, an optional trailing
        // separator, and the closing token.
        consumeToken(57);
        parseAtom(context);
        // One token of lookahead cannot tell a separator followed by another atom from a trailing
        // separator before the closing token. scanClauses(2) checks the separator and the start of
        // an atom. Example: for "a . b . }" after b, the scan fails on the closing token, so the
        // loop ends and the trailing separator is taken below.
        while (scanClauses(2)) {
            consumeToken(63);
            parseAtom(context);
            if (trace) break;
        }

        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 63:
                consumeToken(63);
                if (trace) choiceGenerations[17] = tokenGeneration;
                break;
            default:
                choiceGenerations[17] = tokenGeneration;
        }

        consumeToken(58);
    }

    public final void parseAtom(RuleContext context) throws ParseException {
        boolean trace = debugCounter != 0;

        // A triple-shaped atom is tried first with a three-token scan. Only if that fails does a
        // predicate-style atom starting with a class, property or IRI marker apply. Both go to
        // bodySink as object atoms.
        if (scanBlockChoice(3)) {
            parseTriplePattern(context, bodySink, true);
            if (!trace) return;
        }
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
                parseAtomWith(context, bodySink, true);
                if (!trace) return;
            default:
                choiceGenerations[18] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    public final void parseBlock(RuleContext context) throws ParseException {
        consumeToken(57);
        // The block body is a separator-joined list of elements, parsed recursively by
        // parseOptional.
        parseOptional(context);
        consumeToken(58);
    }

    public final void parseOptional(RuleContext context) throws ParseException {
        boolean trace = debugCounter != 0;

        parseBodyElement(context);
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 63:
                consumeToken(63);
                // A separator followed by a token that can start another element recurses.
                // Otherwise the separator was a trailing one and the list ends. Each further
                // element adds one level of recursion.
                switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                    case IRI_REF:
                    case PNAME_NS:
                    case PNAME_LN:
                    case VAR:
                    case INTEGER:
                    case DOUBLE:
                    case STRING1:
                    case STRING2:
                    case 39:
                    case 40:
                    case 41:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 57:
                        parseOptional(context);
                        if (!trace) return;
                    default:
                        choiceGenerations[19] = tokenGeneration;
                }
                if (!trace) return;
            default:
                choiceGenerations[20] = tokenGeneration;
        }
    }

    public final void parseBodyElement(RuleContext context) throws ParseException {
        boolean trace = debugCounter != 0;

        // Triple patterns need a three-token scan, because their first token can also start a
        // function-style or constant term. Predicate atoms here go to headSink, unlike in
        // parseAtom.
        if (scanAtomBody(3)) {
            parseTriplePattern(context, headSink, true);
            if (!trace) return;
        }
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 39:
                // Filters and binds skip the sinks and add their literal straight to the context.
                parseFilter(context);
                if (!trace) return;
            case 40:
                parseBindAtom(context);
                if (!trace) return;
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
                parseAtomWith(context, headSink, true);
                if (!trace) return;
            case 41:
                parseOptionalAtoms(context);
                if (!trace) return;
            case 57:
                // A nested block in element position starts the two-block form handled by
                // parseNotAtom.
                parseNotAtom(context);
                if (!trace) return;
            default:
                choiceGenerations[21] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    public final void parseOptionalAtoms(RuleContext context) throws ParseException {
        consumeToken(41);
        consumeToken(57);
        // The inner list allows only simple atoms, so filters, binds and nested blocks are
        // rejected inside this construct.
        parseUnion(context);
        consumeToken(58);
    }

    public final void parseUnion(RuleContext context) throws ParseException {
        boolean trace = debugCounter != 0;

        parseSimpleAtom(context);
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 63:
                consumeToken(63);
                // The follow set is the term and atom starters without the filter, bind, optional
                // and block kinds, which parseOptional allows but parseSimpleAtom cannot parse.
                switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                    case IRI_REF:
                    case PNAME_NS:
                    case PNAME_LN:
                    case VAR:
                    case INTEGER:
                    case DOUBLE:
                    case STRING1:
                    case STRING2:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                        parseUnion(context);
                        if (!trace) return;
                    default:
                        choiceGenerations[22] = tokenGeneration;
                }
                if (!trace) return;
            default:
                choiceGenerations[23] = tokenGeneration;
        }
    }

    public final void parseSimpleAtom(RuleContext context) throws ParseException {
        boolean trace = debugCounter != 0;

        // Same choice as parseAtom, but atoms go to headSink with isObjectAtom false.
        if (scanContainsBody(3)) {
            parseTriplePattern(context, headSink, false);
            if (!trace) return;
        }
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
                parseAtomWith(context, headSink, false);
                if (!trace) return;
            default:
                choiceGenerations[24] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    public final void parseNotAtom(RuleContext context) throws ParseException {
        // Each branch gets its own context so its literals stay separate for addDisjunctiveRule.
        // Ontology and namespaces are shared, and the base is copied because resolveIri reads it
        // from the context being filled.
        RuleContext left = new RuleContext(context.ontology, context.namespaces);
        RuleContext right = new RuleContext(context.ontology, context.namespaces);
        left.base = right.base = context.base;
        parseBlock(left);
        // The two blocks must be joined by this token; anything else ends the construct with a
        // ParseException.
        consumeToken(37);
        parseBlock(right);
        addDisjunctiveRule(context, left, right);
    }

    public final void parseAtomWith(RuleContext context, LiteralSink sink, boolean isObjectAtom) throws ParseException {
        boolean trace = debugCounter != 0;

        List<Term> terms = new ArrayList<Term>();
        Object nameObject;
        // The leading kind selects how the predicate name is read. The four entity kinds return
        // OWL entity objects, while the plain IRI kind returns a URI that becomes a non-OWL
        // predicate below.
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 50:
                nameObject = parseClassName(context);
                if (!trace) break;
            case 52:
                nameObject = parseObjectPropertyName(context);
                if (!trace) break;
            case 51:
                nameObject = parseDataPropertyName(context);
                if (!trace) break;
            case 53:
                nameObject = parseAnnotationPropertyName(context);
                if (!trace) break;
            case 54:
                consumeToken(54);
                nameObject = parseIri(context);
                if (!trace) break;
            default:
                choiceGenerations[25] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }

        consumeToken(59);
        // Zero or more terms follow, with no separator between them. The loop stops at the first
        // token that cannot start a term, which must then be the closing token.
        arguments:
        do {
            switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                case IRI_REF:
                case PNAME_NS:
                case PNAME_LN:
                case VAR:
                case INTEGER:
                case DOUBLE:
                case STRING1:
                case STRING2:
                case 48:
                case 49:
                case 51:
                case 52:
                case 53:
                case 55:
                    if (!trace) break;
                default:
                    choiceGenerations[26] = tokenGeneration;
                    if (!trace) break arguments;
            }
            terms.add(toTerm(parseTerm(context)));
        } while (!trace);

        consumeToken(60);
        Predicate predicate;
        // Entity objects are used as predicates directly. A URI gets a non-OWL predicate whose
        // arity is the number of terms read. Example: the IRI form with two variable arguments
        // gives an arity-2 predicate.
        if (nameObject instanceof Predicate) {
            predicate = (Predicate)nameObject;
            if (trace) predicate = KAON2Manager.factory().nonOWLPredicate(((URI)nameObject).toString(), terms.size());
        } else predicate = KAON2Manager.factory().nonOWLPredicate(((URI)nameObject).toString(), terms.size());
        // The literal is positive and goes to whichever sink the caller chose, so the same grammar
        // serves both query blocks and graph patterns.
        sink.accept(context, KAON2Manager.factory().literal(true, predicate, terms));
    }

    public final void parseFilter(RuleContext context) throws ParseException {
        // The expression is written as text into the builder while parsing. build() turns that
        // text into the literal only after the whole expression has been read.
        LiteralBuilder builder = new LiteralBuilder();
        consumeToken(39);
        parseExpression(context, builder);
        context.literals.add(builder.build());
    }

    public final void parseBindAtom(RuleContext context) throws ParseException {
        LiteralBuilder builder = new LiteralBuilder();
        consumeToken(40);
        Variable variable = parseVariable();
        consumeToken(79);
        parseExpression(context, builder);
        // buildBinding ties the built expression to the variable read before the assignment token.
        context.literals.add(builder.buildBinding(variable));
    }

    public final void parseTriplePattern(RuleContext context, LiteralSink sink, boolean isObjectAtom) throws ParseException {
        // The subject term is parsed once and passed down, so every predicate and object in the
        // lists that follow share it.
        parseAtomWithFirstArg(context, sink, isObjectAtom, parseTerm(context));
    }

    /**
     * Handles a predicate list for one subject. Each predicate (a variable or IRI) starts an
     * object list, and the separator token repeats with the same subject. Example: ?s :p ?o ; :q
     * ?v gives sink calls (s, p, o) and (s, q, v).
     */
    public final void parseAtomWithFirstArg(RuleContext context, LiteralSink sink, boolean isObjectAtom, Object firstArgument) throws ParseException {
        boolean trace = debugCounter != 0;

        parseAtomWithTwoArgs(context, sink, isObjectAtom, firstArgument, parseValueTerm(context));
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 61:
                consumeToken(61);
                // A separator not followed by a variable or IRI is accepted as trailing and ends
                // the list.
                switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                    case IRI_REF:
                    case PNAME_NS:
                    case PNAME_LN:
                    case VAR:
                        parseAtomWithFirstArg(context, sink, isObjectAtom, firstArgument);
                        if (!trace) return;
                    default:
                        choiceGenerations[27] = tokenGeneration;
                }
                if (!trace) return;
            default:
                choiceGenerations[28] = tokenGeneration;
        }
    }

    /**
     * Handles an object list: each object is one sink call with the same subject and predicate.
     * Example: ?s :p ?a , ?b gives (s, p, a) and (s, p, b). Recursion depth grows with the number
     * of objects.
     */
    public final void parseAtomWithTwoArgs(RuleContext context, LiteralSink sink, boolean isObjectAtom, Object firstArgument, Object secondArgument) throws ParseException {
        boolean trace = debugCounter != 0;

        // The object is parsed before the sink call, so the sink receives the completed triple at
        // once.
        sink.accept(context, isObjectAtom, firstArgument, secondArgument, parseTerm(context));
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 62:
                consumeToken(62);
                switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                    case IRI_REF:
                    case PNAME_NS:
                    case PNAME_LN:
                    case VAR:
                    case INTEGER:
                    case DOUBLE:
                    case STRING1:
                    case STRING2:
                    case 48:
                    case 49:
                    case 51:
                    case 52:
                    case 53:
                    case 55:
                        parseAtomWithTwoArgs(context, sink, isObjectAtom, firstArgument, secondArgument);
                        if (!trace) return;
                    default:
                        choiceGenerations[29] = tokenGeneration;
                }
                if (!trace) return;
            default:
                choiceGenerations[30] = tokenGeneration;
        }
    }

    public final Object parseTerm(RuleContext context) throws ParseException {
        boolean trace = debugCounter != 0;

        Object result;
        // Variables come back as Variable objects. The other kinds return raw values such as URI,
        // Number or Boolean, which callers turn into terms with toTerm or hand to the builder.
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case VAR:
                result = parseVariable();
                if (!trace) return result;
            case IRI_REF:
            case PNAME_NS:
            case PNAME_LN:
            case INTEGER:
            case DOUBLE:
            case STRING1:
            case STRING2:
            case 48:
            case 49:
            case 51:
            case 52:
            case 53:
            case 55:
                result = parseConstantTerm(context);
                if (!trace) return result;
            default:
                choiceGenerations[31] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    /**
     * The predicate position accepts only a variable or an IRI, so literals, numbers and
     * property-marker forms are rejected here.
     */
    public final Object parseValueTerm(RuleContext context) throws ParseException {
        boolean trace = debugCounter != 0;

        Object result;
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case VAR:
                result = parseVariable();
                if (!trace) return result;
            case IRI_REF:
            case PNAME_NS:
            case PNAME_LN:
                result = parseIri(context);
                if (!trace) return result;
            default:
                choiceGenerations[32] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    public final Variable parseVariable() throws ParseException {
        consumeToken(VAR);
        // The first character of the variable token is dropped, and the rest is the variable name.
        return KAON2Manager.factory().variable(token.image.substring(1));
    }

    public final Object parseConstantTerm(RuleContext context) throws ParseException {
        boolean trace = debugCounter != 0;

        Object result;
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case IRI_REF:
            case PNAME_NS:
            case PNAME_LN:
            case INTEGER:
            case DOUBLE:
            case STRING1:
            case STRING2:
            case 48:
            case 49:
            case 51:
            case 52:
            case 53:
                result = parseConstant(context);
                if (!trace) return result;
            case 55:
                consumeToken(55);
                consumeToken(56);
                // The empty opening-closing token pair stands for one fixed IRI taken from the
                // string table.
                result = URI.create(stringTable[12]);
                if (!trace) return result;
            default:
                choiceGenerations[33] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    /**
     * Results differ by kind: a resolved URI, an OWL property object, a typed-literal value, a
     * Number, or a Boolean. toTerm and LiteralBuilder.appendTerm receive these as plain Objects.
     */
    public final Object parseConstant(RuleContext context) throws ParseException {
        boolean trace = debugCounter != 0;

        Object result;
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case IRI_REF:
            case PNAME_NS:
            case PNAME_LN:
                result = parseIri(context);
                if (!trace) return result;
            case 52:
                result = parseObjectPropertyName(context);
                if (!trace) return result;
            case 51:
                result = parseDataPropertyName(context);
                if (!trace) return result;
            case 53:
                result = parseAnnotationPropertyName(context);
                if (!trace) return result;
            case STRING1:
            case STRING2:
                result = parseTypedLiteral(context);
                if (!trace) return result;
            case INTEGER:
            case DOUBLE:
                result = parseNumber();
                if (!trace) return result;
            case 48:
            case 49:
                result = parseBoolean();
                if (!trace) return result;
            default:
                choiceGenerations[34] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    public final OWLClass parseClassName(RuleContext context) throws ParseException {
        consumeToken(50);
        // The marker token comes first, then the IRI, which is resolved against the base before
        // the entity is built from its string form.
        URI name = parseIri(context);
        return KAON2Manager.factory().owlClass(name.toString());
    }

    public final ObjectProperty parseObjectPropertyName(RuleContext context) throws ParseException {
        consumeToken(52);
        URI name = parseIri(context);
        return KAON2Manager.factory().objectProperty(name.toString());
    }

    public final DataProperty parseDataPropertyName(RuleContext context) throws ParseException {
        consumeToken(51);
        URI name = parseIri(context);
        return KAON2Manager.factory().dataProperty(name.toString());
    }

    public final AnnotationProperty parseAnnotationPropertyName(RuleContext context) throws ParseException {
        consumeToken(53);
        URI name = parseIri(context);
        return KAON2Manager.factory().annotationProperty(name.toString());
    }

    public final String parseStringLiteral() throws ParseException {
        boolean trace = debugCounter != 0;

        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case STRING1:
                consumeToken(STRING1);
                // The first and last characters of the image, the delimiters, are cut off. The
                // inner text is returned as it appears, with no escape handling here.
                if (!trace) return token.image.substring(1, token.image.length() - 1);
            case STRING2:
                consumeToken(STRING2);
                if (!trace) return token.image.substring(1, token.image.length() - 1);
            default:
                choiceGenerations[35] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    public final Object parseTypedLiteral(RuleContext context) throws ParseException {
        String language = null;
        URI type = null;
        String value = parseStringLiteral();
        // At most one suffix is read: a language tag or a datatype IRI, never both.
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case LANGTAG:
            case 80:
                switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                    case 80:
                        consumeToken(80);
                        type = parseIri(context);
                        break;
                    case LANGTAG:
                        consumeToken(LANGTAG);
                        // The first character of the tag token is dropped before it is kept as the
                        // language.
                        language = token.image.substring(1);
                        break;
                    default:
                        choiceGenerations[36] = tokenGeneration;
                        consumeToken(-1);
                        throw new ParseException();
                }
                break;
            default:
                choiceGenerations[37] = tokenGeneration;
        }

        // With no datatype, a default type from the string table applies. A language tag leaves
        // the type at that default, so a tagged literal becomes a StringWithLanguage and skips
        // DatatypeManager.
        if (type == null) type = URI.create(stringTable[3]);
        if (language != null && stringTable[3].equals(type.toString())) return new StringWithLanguage(value, language);
        else {
            try {
                // DatatypeManager converts the lexical text for the given type URI. Its
                // KAON2Exception becomes a ParseException with the original as cause.
                return DatatypeManager.parseObject(value, type.toString());
            } catch (KAON2Exception exc) {
                throw toParseException(exc);
            }
        }
    }

    public final boolean parseBoolean() throws ParseException {
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 48:
                consumeToken(48);
                return true;
            case 49:
                consumeToken(49);
                return false;
            default:
                choiceGenerations[38] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    public final Number parseNumber() throws ParseException {
        boolean trace = debugCounter != 0;

        Number result;
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case INTEGER:
                // An int result is boxed to Integer and a double to Double, so callers can tell
                // the two apart by class.
                result = parseInteger();
                if (!trace) return result;
            case DOUBLE:
                result = parseDouble();
                if (!trace) return result;
            default:
                choiceGenerations[39] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    public final int parseInteger() throws ParseException {
        consumeToken(INTEGER);
        try {
            // Integer.parseInt throws for values beyond the int range, such as 3000000000. That
            // becomes a ParseException and not an uncaught NumberFormatException.
            return Integer.parseInt(token.image);
        } catch (NumberFormatException exc) {
            throw toParseException(exc);
        }
    }

    public final double parseDouble() throws ParseException {
        consumeToken(DOUBLE);
        try {
            return Double.parseDouble(token.image);
        } catch (NumberFormatException exc) {
            throw toParseException(exc);
        }
    }

    public final URI parseIri(RuleContext context) throws ParseException {
        boolean trace = debugCounter != 0;

        URI result;
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case IRI_REF:
                result = parseFullIri(context);
                if (!trace) return result;
            case PNAME_NS:
            case PNAME_LN:
                result = parsePrefixedIri(context);
                if (!trace) return result;
            default:
                choiceGenerations[40] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    public final URI parsePrefixedIri(RuleContext context) throws ParseException {
        boolean trace = debugCounter != 0;

        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case PNAME_LN:
                consumeToken(PNAME_LN);
                // The prefixed name is expanded through the registered namespaces and then
                // resolved against the base. A name whose prefix expands to a relative IRI is
                // therefore still made absolute.
                if (!trace) return resolveIri(context, context.namespaces.expandString(token.image));
            case PNAME_NS:
                consumeToken(PNAME_NS);
                if (!trace) return resolveIri(context, context.namespaces.expandString(token.image));
            default:
                choiceGenerations[41] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    public final URI parseFullIri(RuleContext context) throws ParseException {
        consumeToken(IRI_REF);
        // The first and last characters of the image are the delimiters and are cut off before
        // resolution against context.base.
        return resolveIri(context, token.image.substring(1, token.image.length() - 1));
    }

    public final void parseExpression(RuleContext context, LiteralBuilder builder) throws ParseException {
        // The expression grammar goes from loosest to tightest: or, and, optional negation, one
        // comparison, additive, multiplicative, optional sign, primary. Each level writes its
        // operators into the builder as text, so the literal is built from a re-serialized string.
        parseOrExpression(context, builder);
    }

    public final void parseOrExpression(RuleContext context, LiteralBuilder builder) throws ParseException {
        boolean trace = debugCounter != 0;

        // Left operands come first, then each or-token adds a fixed connector from the string
        // table followed by the next operand, so the text keeps source order.
        parseAndExpression(context, builder);
        do {
            switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                case 72:
                    if (!trace) break;
                default:
                    choiceGenerations[42] = tokenGeneration;
                    if (!trace) return;
            }
            consumeToken(72);
            builder.append(stringTable[2]);
            parseAndExpression(context, builder);
        } while (!trace);
    }

    public final void parseAndExpression(RuleContext context, LiteralBuilder builder) throws ParseException {
        boolean trace = debugCounter != 0;

        parseUnaryExpression(context, builder);
        do {
            switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                case 73:
                    if (!trace) break;
                default:
                    choiceGenerations[43] = tokenGeneration;
                    if (!trace) return;
            }
            consumeToken(73);
            builder.append(stringTable[4]);
            parseUnaryExpression(context, builder);
        } while (!trace);
    }

    public final void parseUnaryExpression(RuleContext context, LiteralBuilder builder) throws ParseException {
        // A leading negation token adds a fixed prefix string and applies to the single comparison
        // that follows, not to a whole and-chain.
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 64:
                consumeToken(64);
                builder.append(stringTable[10]);
                if (debugCounter != 0) choiceGenerations[44] = tokenGeneration;
                break;
            default:
                choiceGenerations[44] = tokenGeneration;
        }

        parseComparison(context, builder);
    }

    public final void parseComparison(RuleContext context, LiteralBuilder builder) throws ParseException {
        boolean trace = debugCounter != 0;

        // At most one comparison operator is read. The second operand is parsed as an additive
        // expression, so a second comparison operator is left for the caller, where it usually
        // fails.
        parseArithmeticOperand(context, builder);
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
                switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                    case 66:
                        consumeToken(66);
                        if (!trace) break;
                    case 67:
                        consumeToken(67);
                        if (!trace) break;
                    case 68:
                        consumeToken(68);
                        if (!trace) break;
                    case 69:
                        consumeToken(69);
                        if (!trace) break;
                    case 70:
                        consumeToken(70);
                        if (!trace) break;
                    case 71:
                        consumeToken(71);
                        if (!trace) break;
                    default:
                        choiceGenerations[45] = tokenGeneration;
                        consumeToken(-1);
                        throw new ParseException();
                }

                // The operator's own token image goes into the text, padded with a space on each
                // side; the additive and multiplicative levels do the same.
                builder.append(' ');
                builder.append(token.image);
                builder.append(' ');
                parseArithmeticOperand(context, builder);
                if (!trace) return;
            default:
                choiceGenerations[46] = tokenGeneration;
        }
    }

    public final void parseArithmeticOperand(RuleContext context, LiteralBuilder builder) throws ParseException {
        parseAdditive(context, builder);
    }

    public final void parseAdditive(RuleContext context, LiteralBuilder builder) throws ParseException {
        boolean trace = debugCounter != 0;

        parseMultiplicative(context, builder);
        do {
            switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                case 74:
                case 75:
                    if (!trace) break;
                default:
                    choiceGenerations[47] = tokenGeneration;
                    if (!trace) return;
            }
            // The outer switch only decides whether to loop; this inner one consumes whichever of
            // the two operator kinds is present.
            switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                case 74:
                    consumeToken(74);
                    if (!trace) break;
                case 75:
                    consumeToken(75);
                    if (!trace) break;
                default:
                    choiceGenerations[48] = tokenGeneration;
                    consumeToken(-1);
                    throw new ParseException();
            }

            builder.append(' ');
            builder.append(token.image);
            builder.append(' ');
            parseMultiplicative(context, builder);
        } while (!trace);
    }

    public final void parseMultiplicative(RuleContext context, LiteralBuilder builder) throws ParseException {
        boolean trace = debugCounter != 0;

        parseSignedOperand(context, builder);
        do {
            switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                case 76:
                case 77:
                case 78:
                    if (!trace) break;
                default:
                    choiceGenerations[49] = tokenGeneration;
                    if (!trace) return;
            }
            switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                case 76:
                    consumeToken(76);
                    if (!trace) break;
                case 77:
                    consumeToken(77);
                    if (!trace) break;
                case 78:
                    consumeToken(78);
                    if (!trace) break;
                default:
                    choiceGenerations[50] = tokenGeneration;
                    consumeToken(-1);
                    throw new ParseException();
            }

            builder.append(' ');
            builder.append(token.image);
            builder.append(' ');
            parseSignedOperand(context, builder);
        } while (!trace);
    }

    public final void parseSignedOperand(RuleContext context, LiteralBuilder builder) throws ParseException {
        boolean trace = debugCounter != 0;

        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case 74:
            case 75:
                switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                    case 74:
                        consumeToken(74);
                        // This sign token is consumed and adds no text, so its operand is written
                        // unchanged.
                        if (!trace) {
                            parsePrimary(context, builder);
                            return;
                        }
                    case 75:
                        consumeToken(75);
                        // The other sign adds a fixed prefix string and then falls through to
                        // parse the operand at the end of the method.
                        builder.append(stringTable[11]);
                        if (!trace) break;
                    default:
                        choiceGenerations[51] = tokenGeneration;
                        consumeToken(-1);
                        throw new ParseException();
                }
                break;
            default:
                choiceGenerations[52] = tokenGeneration;
                break;
        }

        parsePrimary(context, builder);
    }

    public final void parsePrimary(RuleContext context, LiteralBuilder builder) throws ParseException {
        boolean trace = debugCounter != 0;

        // An IRI alone is a constant, while an IRI or function name followed by the opening token
        // is a call. Two tokens of lookahead tell these apart.
        if (scanFinalChoice(2)) {
            parseFunctionCall(context, builder);
            if (!trace) return;
        }
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case IRI_REF:
            case PNAME_NS:
            case PNAME_LN:
            case VAR:
            case INTEGER:
            case DOUBLE:
            case STRING1:
            case STRING2:
            case 48:
            case 49:
            case 51:
            case 52:
            case 53:
            case 55:
                parseTermExpression(context, builder);
                if (!trace) return;
            default:
                choiceGenerations[53] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    public final void parseFunctionCall(RuleContext context, LiteralBuilder builder) throws ParseException {
        boolean trace = debugCounter != 0;
        String name;

        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case FNAME:
                consumeToken(FNAME);
                name = token.image;
                if (!trace) break;
            case IRI_REF:
            case PNAME_NS:
            case PNAME_LN:
                name = parseIri(context).toString();
                if (!trace) break;
            default:
                choiceGenerations[54] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }

        // The name goes in first, then literal parenthesis characters are added regardless of the
        // tokens' images, so the call text has a fixed shape.
        builder.append(name);
        consumeToken(55);
        builder.append('(');
        // The argument list is optional, so an empty pair of tokens yields a call with no
        // arguments.
        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case IRI_REF:
            case PNAME_NS:
            case PNAME_LN:
            case VAR:
            case INTEGER:
            case DOUBLE:
            case STRING1:
            case STRING2:
            case 48:
            case 49:
            case 51:
            case 52:
            case 53:
            case 55:
            case 64:
            case 74:
            case 75:
            case FNAME:
                parseArgumentList(context, builder);
                if (trace) choiceGenerations[55] = tokenGeneration;
                break;
            default:
                choiceGenerations[55] = tokenGeneration;
        }

        consumeToken(56);
        builder.append(')');
    }

    public final void parseArgumentList(RuleContext context, LiteralBuilder builder) throws ParseException {
        boolean trace = debugCounter != 0;

        parseExpression(context, builder);
        do {
            switch ((tokenKind == -1) ? peekKind() : tokenKind) {
                case 62:
                    if (!trace) break;
                default:
                    choiceGenerations[56] = tokenGeneration;
                    if (!trace) return;
            }
            consumeToken(62);
            // Each separator between arguments adds a fixed string from the table, and each
            // argument is a full expression, so nested calls and comparisons are allowed.
            builder.append(stringTable[8]);
            parseExpression(context, builder);
        } while (!trace);
    }

    public final void parseTermExpression(RuleContext context, LiteralBuilder builder) throws ParseException {
        boolean trace = debugCounter != 0;

        switch ((tokenKind == -1) ? peekKind() : tokenKind) {
            case VAR:
                builder.appendVariable(parseVariable());
                if (!trace) return;
            case IRI_REF:
            case PNAME_NS:
            case PNAME_LN:
            case INTEGER:
            case DOUBLE:
            case STRING1:
            case STRING2:
            case 48:
            case 49:
            case 51:
            case 52:
            case 53:
                // appendTerm gets the raw constant (URI, Number, Boolean, entity or typed value)
                // along with the context, and turns it into text.
                builder.appendTerm(context, parseConstant(context));
                if (!trace) return;
            case 55:
                consumeToken(55);
                // Parenthesized subexpressions add fixed opening and closing strings around the
                // inner expression text, which keeps the grouping in the rebuilt string.
                builder.append(stringTable[7]);
                parseExpression(context, builder);
                consumeToken(56);
                builder.append(stringTable[6]);
                if (!trace) return;
            default:
                choiceGenerations[57] = tokenGeneration;
                consumeToken(-1);
                throw new ParseException();
        }
    }

    private final boolean scanClauses(int bound) {
        // The scan starts at the current token and may pull at most `bound` new tokens from the
        // lexer. matchKind throws LookaheadSuccess once that many have matched, which counts as
        // success here.
        scanLimit = bound;
        lastScanToken = scanToken = token;
        try {
            return !scanDotAtom();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            // The finally block records the attempt even when the scan succeeded, so
            // generateParseException can replay it if the parse fails near this point.
            pushLookahead(0, bound);
        }
    }

    private final boolean scanBlockChoice(int bound) {
        scanLimit = bound;
        lastScanToken = scanToken = token;
        try {
            return !scanTripleChoice();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            // Index 1 ties this record to the scanTripleChoice replay in runLookaheads. Each
            // wrapper's index must match its case there.
            pushLookahead(1, bound);
        }
    }

    private final boolean scanAtomBody(int bound) {
        scanLimit = bound;
        lastScanToken = scanToken = token;
        try {
            return !scanBodyTriple();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            pushLookahead(2, bound);
        }
    }

    private final boolean scanContainsBody(int bound) {
        scanLimit = bound;
        lastScanToken = scanToken = token;
        try {
            return !scanSimpleTriple();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            pushLookahead(3, bound);
        }
    }

    private final boolean scanFinalChoice(int bound) {
        scanLimit = bound;
        lastScanToken = scanToken = token;
        try {
            return !scanFunctionCallStart();
        } catch (LookaheadSuccess ls) {
            return true;
        } finally {
            pushLookahead(4, bound);
        }
    }

    // The scan methods below return true when the expected input does not match.

    private final boolean scanDatatype() {
        if (matchKind(80)) return true;
        if (scanIri()) return true;
        return false;
    }

    private final boolean scanFunctionIri() {
        if (scanIri()) return true;
        return false;
    }

    private final boolean scanLanguageTag() {
        if (matchKind(LANGTAG)) return true;
        return false;
    }

    private final boolean scanLiteralSuffix() {
        // Alternatives save the scan position, try the first branch, and on a mismatch restore the
        // position and try the next. The whole fails only if every branch mismatches.
        Token saved = scanToken;
        if (scanLanguageTag()) {
            scanToken = saved;
            if (scanDatatype()) return true;
        }
        return false;
    }

    private final boolean scanLastTerm() {
        if (scanTerm()) return true;
        return false;
    }

    private final boolean scanTypedLiteral() {
        if (scanStringLiteral()) return true;
        // The suffix is optional: if it does not match, the position goes back to just after the
        // string, and the literal still counts as matched.
        Token saved = scanToken;
        if (scanLiteralSuffix()) scanToken = saved;
        return false;
    }

    private final boolean scanTripleTail() {
        if (scanValueTerm()) return true;
        if (scanLastTerm()) return true;
        return false;
    }

    private final boolean scanPredicateIriChoice() {
        if (matchKind(54)) return true;
        return false;
    }

    private final boolean scanAtomWithChoice() {
        if (scanAtomPredicate()) return true;
        return false;
    }

    private final boolean scanTripleChoice() {
        if (scanTriple()) return true;
        return false;
    }

    private final boolean scanAtom() {
        Token saved = scanToken;
        if (scanTripleChoice()) {
            scanToken = saved;
            if (scanAtomWithChoice()) return true;
        }
        return false;
    }

    private final boolean scanIriPrefixedChoice() {
        if (scanPrefixedIri()) return true;
        return false;
    }

    private final boolean scanTriple() {
        // A triple needs a term, a predicate-position term and a final term, three tokens in the
        // simplest case, which matches the bound of 3 used by the three triple-based wrappers.
        if (scanTerm()) return true;
        if (scanTripleTail()) return true;
        return false;
    }

    private final boolean scanStringLiteral() {
        Token saved = scanToken;
        if (matchKind(STRING1)) {
            scanToken = saved;
            if (matchKind(STRING2)) return true;
        }
        return false;
    }

    private final boolean scanObjectPropertyChoice() {
        if (scanObjectPropertyName()) return true;
        return false;
    }

    private final boolean scanAnnotationPropertyName() {
        if (matchKind(53)) return true;
        if (scanIri()) return true;
        return false;
    }

    private final boolean scanFullIri() {
        if (matchKind(IRI_REF)) return true;
        return false;
    }

    private final boolean scanDataPropertyName() {
        if (matchKind(51)) return true;
        if (scanIri()) return true;
        return false;
    }

    private final boolean scanPrefixedIri() {
        Token saved = scanToken;
        if (matchKind(PNAME_LN)) {
            scanToken = saved;
            if (matchKind(PNAME_NS)) return true;
        }
        return false;
    }

    private final boolean scanObjectPropertyName() {
        if (matchKind(52)) return true;
        if (scanIri()) return true;
        return false;
    }

    private final boolean scanIriFullChoice() {
        if (scanFullIri()) return true;
        return false;
    }

    private final boolean scanIri() {
        Token saved = scanToken;
        if (scanIriFullChoice()) {
            scanToken = saved;
            if (scanIriPrefixedChoice()) return true;
        }
        return false;
    }

    private final boolean scanClassName() {
        if (matchKind(50)) return true;
        return false;
    }

    private final boolean scanConstantBoolean() {
        if (scanBoolean()) return true;
        return false;
    }

    private final boolean scanConstantNumber() {
        if (scanNumber()) return true;
        return false;
    }

    private final boolean scanClassNameChoice() {
        if (scanClassName()) return true;
        return false;
    }

    private final boolean scanConstantTypedLiteral() {
        if (scanTypedLiteral()) return true;
        return false;
    }

    private final boolean scanAnnotationPropertyChoice() {
        if (scanAnnotationPropertyName()) return true;
        return false;
    }

    private final boolean scanFunctionName() {
        if (matchKind(FNAME)) return true;
        return false;
    }

    private final boolean scanConstantAnnotationProperty() {
        if (scanAnnotationPropertyName()) return true;
        return false;
    }

    private final boolean scanAtomPredicate() {
        // Only the first marker token of each predicate-atom form is checked for the class and IRI
        // forms, while the property forms also check for a following IRI.
        Token saved = scanToken;
        if (scanClassNameChoice()) {
            scanToken = saved;
            if (scanObjectPropertyChoice()) {
                scanToken = saved;
                if (scanDataPropertyChoice()) {
                    scanToken = saved;
                    if (scanAnnotationPropertyChoice()) {
                        scanToken = saved;
                        if (scanPredicateIriChoice()) return true;
                    }
                }
            }
        }
        return false;
    }

    private final boolean scanConstantDataProperty() {
        if (scanDataPropertyName()) return true;
        return false;
    }

    /**
     * After trying a function name and then an IRI, the opening token must follow. This is why
     * scanFinalChoice needs a bound of 2.
     */
    private final boolean scanFunctionCall() {
        Token saved = scanToken;
        if (scanFunctionName()) {
            scanToken = saved;
            if (scanFunctionIri()) return true;
        }
        if (matchKind(55)) return true;
        return false;
    }

    private final boolean scanNumberDoubleChoice() {
        if (scanDouble()) return true;
        return false;
    }

    private final boolean scanConstantObjectProperty() {
        if (scanObjectPropertyName()) return true;
        return false;
    }

    private final boolean scanDouble() {
        if (matchKind(DOUBLE)) return true;
        return false;
    }

    private final boolean scanFalse() {
        if (matchKind(49)) return true;
        return false;
    }

    private final boolean scanConstantIri() {
        if (scanIri()) return true;
        return false;
    }

    private final boolean scanConstant() {
        Token saved = scanToken;
        if (scanConstantIri()) {
            scanToken = saved;
            if (scanConstantObjectProperty()) {
                scanToken = saved;
                if (scanConstantDataProperty()) {
                    scanToken = saved;
                    if (scanConstantAnnotationProperty()) {
                        scanToken = saved;
                        if (scanConstantTypedLiteral()) {
                            scanToken = saved;
                            if (scanConstantNumber()) {
                                scanToken = saved;
                                if (scanConstantBoolean()) return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private final boolean scanFunctionCallStart() {
        if (scanFunctionCall()) return true;
        return false;
    }

    private final boolean scanValueTermIri() {
        if (scanIri()) return true;
        return false;
    }

    private final boolean scanEmptyList() {
        if (matchKind(55)) return true;
        if (matchKind(56)) return true;
        return false;
    }

    private final boolean scanConstantChoice() {
        if (scanConstant()) return true;
        return false;
    }

    private final boolean scanInteger() {
        if (matchKind(INTEGER)) return true;
        return false;
    }

    private final boolean scanSimpleTriple() {
        if (scanTriple()) return true;
        return false;
    }

    private final boolean scanTermConstant() {
        if (scanConstantTerm()) return true;
        return false;
    }

    private final boolean scanConstantTerm() {
        Token saved = scanToken;
        if (scanConstantChoice()) {
            scanToken = saved;
            if (scanEmptyList()) return true;
        }
        return false;
    }

    private final boolean scanNumberIntegerChoice() {
        if (scanInteger()) return true;
        return false;
    }

    private final boolean scanNumber() {
        Token saved = scanToken;
        if (scanNumberIntegerChoice()) {
            scanToken = saved;
            if (scanNumberDoubleChoice()) return true;
        }
        return false;
    }

    private final boolean scanVariable() {
        if (matchKind(VAR)) return true;
        return false;
    }

    private final boolean scanTrue() {
        if (matchKind(48)) return true;
        return false;
    }

    private final boolean scanBoolean() {
        Token saved = scanToken;
        if (scanTrue()) {
            scanToken = saved;
            if (scanFalse()) return true;
        }
        return false;
    }

    private final boolean scanDataPropertyChoice() {
        if (scanDataPropertyName()) return true;
        return false;
    }

    private final boolean scanValueTermVariable() {
        if (scanVariable()) return true;
        return false;
    }

    private final boolean scanDotAtom() {
        if (matchKind(63)) return true;
        if (scanAtom()) return true;
        return false;
    }

    private final boolean scanValueTerm() {
        Token saved = scanToken;
        if (scanValueTermVariable()) {
            scanToken = saved;
            if (scanValueTermIri()) return true;
        }
        return false;
    }

    private final boolean scanTermVariable() {
        if (scanVariable()) return true;
        return false;
    }

    private final boolean scanTerm() {
        Token saved = scanToken;
        if (scanTermVariable()) {
            scanToken = saved;
            if (scanTermConstant()) return true;
        }
        return false;
    }

    private final boolean scanBodyTriple() {
        if (scanTriple()) return true;
        return false;
    }

    private static void initChoiceFlags0() {
        choiceFlags0 = new int[]{
            0x90000000, 0x0, 0x0, 0x0, 0x0, 0x4000000, 0x8000000, 0x200, 0x20000000, 0x1000,
            0x1000, 0x0, 0x0, 0x1000, 0x0, 0x1000, 0x0, 0x0, 0x0, 0x3301700,
            0x0, 0x0, 0x3301700, 0x0, 0x0, 0x0, 0x3301700, 0x1700, 0x0, 0x3301700,
            0x0, 0x3301700, 0x1700, 0x3300700, 0x3300700, 0x3000000, 0x2000, 0x2000, 0x0, 0x300000,
            0x700, 0x600, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
            0x0, 0x0, 0x0, 0x3301700, 0x700, 0x3301700, 0x0, 0x3301700
        };
    }

    private static void initChoiceFlags1() {
        choiceFlags1 = new int[]{
            0x1, 0x2000008, 0x400, 0x4000, 0x8000, 0x0, 0x0, 0x0, 0x0, 0x0,
            0x0, 0x4, 0x2, 0x3000, 0x3000, 0x3000, 0x8, 0x80000000, 0x7c0000, 0x2ff0380,
            0x80000000, 0x27c0380, 0xff0000, 0x80000000, 0x7c0000, 0x7c0000, 0xbb0000, 0x0, 0x20000000, 0xbb0000,
            0x40000000, 0xbb0000, 0x0, 0xbb0000, 0x3b0000, 0x0, 0x0, 0x0, 0x30000, 0x0,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
            0x0, 0x0, 0x0, 0xbb0000, 0x0, 0xbb0000, 0x40000000, 0xbb0000
        };
    }

    private static void initChoiceFlags2() {
        choiceFlags2 = new int[]{
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x2, 0x0, 0x0,
            0x1000, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x10000, 0x10000, 0x0, 0x0,
            0x0, 0x0, 0x100, 0x200, 0x1, 0xfc, 0xfc, 0xc00, 0xc00, 0x7000,
            0x7000, 0xc00, 0xc00, 0x0, 0x20000, 0x20c01, 0x0, 0x0
        };
    }

    /** Token source. */
    public Lexer lexer;
    CharStream charStream;
    /** Current token. */
    public Token token;
    /** Next token. */
    public Token nextToken;
    /** Next token kind if known, -1 otherwise. */
    private int tokenKind;
    private Token scanToken;
    private Token lastScanToken;
    private int scanLimit;

    /** Whether {@link #getToken(int)} walks from the lookahead position. */
    public boolean scanningAhead = false;

    private boolean noLookahead;
    private int tokenGeneration;
    private final int[] choiceGenerations = new int[58];

    private static int[] choiceFlags0;

    private static int[] choiceFlags1;
    private static int[] choiceFlags2;

    public RuleParser(InputStream stream) { this(stream, null); }
    public RuleParser(InputStream stream, String encoding) {
        boolean trace = debugCounter != 0;
        try { charStream = new CharStream(stream, encoding, 1, 1); } catch (UnsupportedEncodingException uee) { throw new RuntimeException(uee); }
        lexer = new Lexer(charStream);
        token = new Token();
        tokenKind = -1;
        tokenGeneration = 0;
        for (int i = 0; i < 58; i++) {
            choiceGenerations[i] = -1;
            if (trace) {
                KAON2Exception.counterEnabled = !KAON2Exception.counterEnabled;
                break;
            }
        }
        for (int i = 0; i < lookaheadCalls.length; i++) {
            lookaheadCalls[i] = new LookaheadCall();
            if (trace) break;
        }
    }

    public void reInit(InputStream stream) { reInit(stream, null); }
    public void reInit(InputStream stream, String encoding) {
        boolean trace = debugCounter != 0;
        try { charStream.reInit(stream, encoding, 1, 1); } catch (UnsupportedEncodingException uee) { throw new RuntimeException(uee); }
        lexer.reInit(charStream);
        token = new Token();
        tokenKind = -1;
        tokenGeneration = 0;
        for (int i = 0; i < 58; i++) {
            choiceGenerations[i] = -1;
            if (trace) break;
        }
        for (int i = 0; i < lookaheadCalls.length; i++) {
            lookaheadCalls[i] = new LookaheadCall();
            if (trace) break;
        }
    }

    public RuleParser(Reader reader) {
        boolean trace = debugCounter != 0;
        charStream = new CharStream(reader, 1, 1);
        lexer = new Lexer(charStream);
        token = new Token();
        tokenKind = -1;
        tokenGeneration = 0;
        for (int i = 0; i < 58; i++) {
            choiceGenerations[i] = -1;
            if (trace) break;
        }
        for (int i = 0; i < lookaheadCalls.length; i++) {
            lookaheadCalls[i] = new LookaheadCall();
            if (trace) break;
        }
    }

    public void reInit(Reader reader) {
        boolean trace = debugCounter != 0;
        charStream.reInit(reader, 1, 1);
        lexer.reInit(charStream);
        token = new Token();
        tokenKind = -1;
        tokenGeneration = 0;
        for (int i = 0; i < 58; i++) {
            choiceGenerations[i] = -1;
            if (trace) break;
        }
        for (int i = 0; i < lookaheadCalls.length; i++) {
            lookaheadCalls[i] = new LookaheadCall();
            if (trace) break;
        }
    }

    public RuleParser(Lexer tm) {
        boolean trace = debugCounter != 0;
        lexer = tm;
        token = new Token();
        tokenKind = -1;
        tokenGeneration = 0;
        for (int i = 0; i < 58; i++) {
            choiceGenerations[i] = -1;
            if (trace) break;
        }
        for (int i = 0; i < lookaheadCalls.length; i++) {
            lookaheadCalls[i] = new LookaheadCall();
            if (trace) break;
        }
    }

    public void reInit(Lexer tm) {
        boolean trace = debugCounter != 0;
        lexer = tm;
        token = new Token();
        tokenKind = -1;
        tokenGeneration = 0;
        for (int i = 0; i < 58; i++) {
            choiceGenerations[i] = -1;
            if (trace) break;
        }
        for (int i = 0; i < lookaheadCalls.length; i++) {
            lookaheadCalls[i] = new LookaheadCall();
            if (trace) break;
        }
    }

    private final Token consumeToken(int expected) throws ParseException {
        boolean trace = debugCounter != 0;
        Token previous;
        // Tokens already fetched by peekKind or a scan sit on the token.next chain and are reused.
        // Only at the end of that chain is the lexer asked for a new token.
        if ((previous = token).next != null) {
            token = token.next;
            if (trace) token = token.next = lexer.nextToken();
        } else token = token.next = lexer.nextToken();
        tokenKind = -1;
        // Only a matching token advances the generation. Choice points and lookahead records
        // compare against this counter to tell whether they apply to the current position.
        if (token.kind == expected) {
            tokenGeneration++;
            // After 101 successful consumes, lookahead records older than the current generation
            // drop their start token, so the token chain behind them is no longer held by these
            // records.
            if (++gcCounter > 100) {
                gcCounter = 0;
                for (int index = 0; index < lookaheadCalls.length; index++) {
                    LookaheadCall call = lookaheadCalls[index];
                    while (call != null) {
                        if (call.generation < tokenGeneration) call.startToken = null;
                        call = call.next;
                        if (trace) break;
                    }
                    if (trace) break;
                }
            }
            return token;
        }
        // On a mismatch the previous token becomes current again. The fetched token stays on its
        // next link, and the error report then treats it as the offending one.
        token = previous;
        expectedToken = expected;
        throw generateParseException();
    }

    private final boolean matchKind(int expected) {
        boolean trace = debugCounter != 0;
        advance:
        {
            // Hitting the frontier, the furthest token this scan has reached, uses up one unit of
            // the budget and advances, pulling from the lexer if needed. Re-walking tokens already
            // visited during backtracking does not touch scanLimit.
            if (scanToken == lastScanToken) {
                scanLimit--;
                if (scanToken.next == null) {
                    lastScanToken = scanToken = scanToken.next = lexer.nextToken();
                    if (!trace) break advance;
                }
                lastScanToken = scanToken = scanToken.next;
                if (trace) scanToken = scanToken.next;
            } else {
                scanToken = scanToken.next;
            }
        }
        // During error replay, the distance from the current token to the scan position is
        // measured, so recordPath can build expected-token sequences position by position.
        if (rescanning) {
            int depth = 0;
            Token walk = token;
            while (walk != null && walk != scanToken) {
                depth++;
                walk = walk.next;
                if (trace) break;
            }
            if (walk != null) recordPath(expected, depth);
        }
        if (scanToken.kind != expected) return true;
        // Success is signalled by throwing the single shared lookaheadException once the budget is
        // spent on a matching frontier token, which cuts off the rest of the scan.
        if (scanLimit == 0 && scanToken == lastScanToken) throw lookaheadException;
        return false;
    }

    /**
     * Advances one token with no kind check, but still bumps the generation and clears the cached
     * kind like consumeToken does.
     */
    public final Token getNextToken() {
        if (token.next != null) {
            token = token.next;
            if (debugCounter != 0) token = token.next = lexer.nextToken();
        } else token = token.next = lexer.nextToken();
        tokenKind = -1;
        tokenGeneration++;
        return token;
    }

    public final Token getToken(int index) {
        boolean trace = debugCounter != 0;
        // Index 0 returns the current token itself. Larger indexes walk forward, fetching from the
        // lexer as needed, without changing the current position.
        Token walk = scanningAhead ? scanToken : token;
        for (int steps = 0; steps < index; steps++) {
            if (walk.next != null) {
                walk = walk.next;
                if (trace) walk = walk.next = lexer.nextToken();
            } else walk = walk.next = lexer.nextToken();
            if (trace) break;
        }
        return walk;
    }

    private final int peekKind() {
        // nextToken is updated as a side effect. The kind is cached in tokenKind, so repeated
        // checks before the next consume do not walk the chain again.
        if ((nextToken = token.next) == null) {
            return tokenKind = (token.next = lexer.nextToken()).kind;
        }
        return tokenKind = nextToken.kind;
    }

    private final LookaheadCall[] lookaheadCalls = new LookaheadCall[5];
    private boolean rescanning = false;
    private int gcCounter = 0;

    private final LookaheadSuccess lookaheadException = new LookaheadSuccess(null);

    private Vector<int[]> expansions = new Vector<int[]>();
    private int[] currentExpansion;
    private int expectedToken = -1;

    private int[] currentPath = new int[100];
    private int pathLength;

    public static int debugCounter;

    private static String[] stringTable;

    /**
     * Called from matchKind during replay with the matched kind and its distance from the current
     * token. A kind one step beyond the current path extends it. Otherwise the path so far is
     * saved as an expected sequence (skipping exact duplicates), and the path is cut back to that
     * distance. Example: A at 1, B at 2, then C at 2 saves [A, B] and leaves [A, C].
     */
    private void recordPath(int expected, int length) {
        boolean trace = debugCounter != 0;
        // Paths are capped at the length of currentPath, so deeper matches are ignored, which
        // keeps the array index in range.
        if (length >= 100) return;
        if (length == pathLength + 1) {
            currentPath[pathLength++] = expected;
            if (!trace) return;
        }
        if (pathLength == 0) return;
        currentExpansion = new int[pathLength];
        for (int index = 0; index < pathLength; index++) {
            currentExpansion[index] = currentPath[index];
            if (trace) break;
        }
        boolean matched = false;
done:
        for (Enumeration<int[]> enumeration = expansions.elements(); enumeration.hasMoreElements();) {
            int[] existing = enumeration.nextElement();
            if (existing.length == currentExpansion.length) {
                matched = true;
                for (int index = 0; index < currentExpansion.length; index++) {
                    if (existing[index] != currentExpansion[index]) {
                        matched = false;
                        if (!trace) break;
                    }
                    if (trace) break;
                }
                if (matched) break done;
            }
            if (trace) break;
        }
        if (!matched) expansions.addElement(currentExpansion);
        // A call with length 0, as made at the end of generateParseException, only saves the
        // pending path and does not start a new one.
        if (length != 0) {
            currentPath[length - 1] = expected;
            pathLength = length;
        }
    }

    /**
     * Builds the expected alternatives for the token after the current one. These come from the
     * kind consumeToken wanted, from every choice point stamped with the current generation, and
     * from multi-token sequences found by replaying lookaheads.
     */
    public ParseException generateParseException() {
        boolean trace = debugCounter != 0;
        expansions.removeAllElements();
        boolean[] emitted = new boolean[82];
        for (int index = 0; index < 82; index++) {
            emitted[index] = false;
            if (trace) break;
        }
        if (expectedToken >= 0) {
            emitted[expectedToken] = true;
            expectedToken = -1;
        }
        for (int index = 0; index < 58; index++) {
            // A choice point stamped with an older generation failed at an earlier token and the
            // parse moved on, so only points stamped at this exact generation describe the failing
            // position.
            if (choiceGenerations[index] == tokenGeneration) {
                for (int bit = 0; bit < 32; bit++) {
                    // Bit b of entry i in the first, second and third flag arrays marks token kind
                    // b, 32 plus b, or 64 plus b as expected at choice point i, covering the 82
                    // kinds in emitted.
                    if ((choiceFlags0[index] & (1 << bit)) != 0) emitted[bit] = true;
                    if ((choiceFlags1[index] & (1 << bit)) != 0) emitted[32 + bit] = true;
                    if ((choiceFlags2[index] & (1 << bit)) != 0) emitted[64 + bit] = true;
                    if (trace) break;
                }
            }
            if (trace) break;
        }
        for (int index = 0; index < 82; index++) {
            if (emitted[index]) {
                currentExpansion = new int[1];
                currentExpansion[0] = index;
                expansions.addElement(currentExpansion);
            }
            if (trace) break;
        }
        pathLength = 0;
        // Replays each recorded lookahead that reached past the current position, adding the
        // sequences it tried to expansions, and then flushes the last pending path.
        runLookaheads();
        recordPath(0, 0);
        int[][] expected = new int[expansions.size()][];
        for (int index = 0; index < expansions.size(); index++) {
            expected[index] = expansions.elementAt(index);
            if (trace) break;
        }
        // The exception carries the last successfully consumed token. From its next link, the
        // expected sequences and the token images, it can describe what was found and what would
        // have been accepted.
        return new ParseException(token, expected, tokenImages);
    }

    public final void onEnterRule() {}
    public final void onExitRule() {}

    private final void runLookaheads() {
        boolean trace = debugCounter != 0;
        rescanning = true;
        // One chain per scan site, indexed as in the scan wrappers' pushLookahead calls. The case
        // number picks the matching scan to replay.
        for (int i = 0; i < 5; i++) {
            try {
                LookaheadCall call = lookaheadCalls[i];
                do {
                    // Only records whose scan reached beyond the current token are replayed; the
                    // others had finished before the failing position.
                    if (call.generation > tokenGeneration) {
                        scanLimit = call.limit;
                        // The replay starts from the token recorded when the scan first ran, with
                        // its original budget, so matchKind retraces the same positions.
                        lastScanToken = scanToken = call.startToken;
                        switch (i) {
                            case 0:
                                scanDotAtom();
                                if (!trace) break;
                            case 1:
                                scanTripleChoice();
                                if (!trace) break;
                            case 2:
                                scanBodyTriple();
                                if (!trace) break;
                            case 3:
                                scanSimpleTriple();
                                if (!trace) break;
                            case 4:
                                scanFunctionCallStart();
                        }
                    }
                    call = call.next;
                } while (call != null);
            } catch (LookaheadSuccess ls) {
            }
            // A LookaheadSuccess ends the rest of the current site's chain, because the catch sits
            // outside the loop over records.
            if (trace) break;
        }
        rescanning = false;
    }

    private final void pushLookahead(int index, int limit) {
        boolean trace = debugCounter != 0;
        // A record is reused once its generation is no longer ahead of the current token. While
        // every record in the chain is still ahead, a new one is appended.
        LookaheadCall call = lookaheadCalls[index];
        while (call.generation > tokenGeneration) {
            if (call.next == null) {
                call = call.next = new LookaheadCall();
                if (!trace) break;
            }
            call = call.next;
            if (trace) break;
        }
        // The stored generation is the current one plus the number of frontier tokens the scan
        // examined. Example: bound 3 with a mismatch on the second new token leaves scanLimit at
        // 1, so generation is current + 2.
        call.generation = tokenGeneration + limit - scanLimit;
        call.startToken = token;
        call.limit = limit;
    }

    /**
     * Strings are stored XOR-masked and unmasked when the class loads.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            // The key cycles over five values by character position, and each character is XOR-ed
            // with its key value.
            switch (index % 5) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 22;
                    break;
                default:
                    mask = 37;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        // The result is interned, so equal table entries share one String instance.
        return new String(chars).intern();
    }

    static {
        // The string table is filled before the flag tables, all in the static initializer, so
        // every instance and the error paths find them ready.
        stringTable = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
        initChoiceFlags0();
        initChoiceFlags1();
        initChoiceFlags2();
    }
}
