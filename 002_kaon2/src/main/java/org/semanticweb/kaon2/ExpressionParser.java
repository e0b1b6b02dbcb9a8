package org.semanticweb.kaon2;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.datatype.DatatypeManager;

/**
 * A parser of expressions.
 */
public class ExpressionParser {
    protected final static Map<String, Constructor> constructors;

    /**
     * Cache of evaluators.
     */
    protected final Map<String, ExpressionEvaluator > evaluators=new HashMap<String, ExpressionEvaluator>();

    public static boolean strictMode=false;

    /**
     * Decoded operator tokens and error messages.
     */
    private static String[] texts={decode(prepare("")),decode(prepare("")),decode(prepare("")),
            decode(prepare("")),decode(prepare("")),decode(prepare("")),
            decode(prepare("")),decode(prepare("")),
            decode(prepare("")),decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),decode(prepare("")),
            decode(prepare("")),decode(prepare("")),decode(prepare("")),decode(prepare(""))};

    static {
        constructors=new HashMap<String, Constructor>();
        register(decode(prepare("")),CastEvaluator.class);
        register(decode(prepare("")),NegationEvaluator.class);
        register(decode(prepare("")),AbsEvaluator.class);
        register(decode(prepare("")),AdditionEvaluator.class);
        register(decode(prepare("")),SubtractionEvaluator.class);
        register(decode(prepare("")),MultiplicationEvaluator.class);
        register(decode(prepare("")),DivisionEvaluator.class);
        register(decode(prepare("")),ModuloFunction.class);
        register(decode(prepare("")),SqrtEvaluator.class);
        register(decode(prepare("")),PowerEvaluator.class);
        register(decode(prepare("")),SinEvaluator.class);
        register(decode(prepare("")),CosEvaluator.class);
        register(decode(prepare("")),TanEvaluator.class);
        register(decode(prepare("")),SinEvaluator2.class);
        register(decode(prepare("")),ExpEvaluator.class);
        register(decode(prepare("")),FloorEvaluator.class);
        register(decode(prepare("")),CeilEvaluator.class);
        register(decode(prepare("")),RoundEvaluator.class);
        register(decode(prepare("")),OrEvaluator.class);
        register(decode(prepare("")),AndEvaluator.class);
        register(decode(prepare("")),XorEvaluator.class);
        register(decode(prepare("")),MinEvaluator.class);
        register(decode(prepare("")),MaxEvaluator.class);
        register(decode(prepare("")),ConcatEvaluator.class);
        register(decode(prepare("")),LengthEvaluator.class);
        register(decode(prepare("")),SubstringEvaluator.class);
        register(decode(prepare("")),UpperCaseEvaluator.class);
        register(decode(prepare("")),LowerCaseEvaluator.class);
        register(decode(prepare("")),ContainsEvaluator2.class);
        register(decode(prepare("")),StartsWithEvaluator.class);
        register(decode(prepare("")),EndsWithEvaluator.class);
        register(decode(prepare("")),MatchesEvaluator.class);
        register(decode(prepare("")),IndexOfEvaluator.class);
        register(decode(prepare("")),ReplaceEvaluator.class);
        register(decode(prepare("")),TrimEvaluator.class);
        register(decode(prepare("")),YearEvaluator.class);
        register(decode(prepare("")),MonthEvaluator.class);
        register(decode(prepare("")),ThresholdEvaluator.class);
        register(decode(prepare("")),RandomEvaluator.class);
        register(decode(prepare("")),DayEvaluator.class);
        register(decode(prepare("")),HourEvaluator.class);
        register(decode(prepare("")),MinuteEvaluator.class);
        register(decode(prepare("")),SecondEvaluator.class);
        register(decode(prepare("")),WhitespaceCollapser.class);
        register(decode(prepare("")),NowEvaluator.class);
        register(decode(prepare("")),IsNullEvaluator.class);
        register(decode(prepare("")),ToStringEvaluator.class);
        register(decode(prepare("")),ContainsEvaluator.class);
        register(decode(prepare("")),ToDoubleEvaluator.class);
        register(decode(prepare("")),ConditionalEvaluator.class);
        register(decode(prepare("")),CountEvaluator.class);
        register(decode(prepare("")),CustomFunctionEvaluator.class);
    }
    
    /*======================================================================
      Parsing from strings
     ======================================================================*/

    /**
     * Returns the cached evaluator for the given expression, parsing it on first use.
     */
    public ExpressionEvaluator getEvaluator(String expr) throws IOException, KAON2Exception {
        ExpressionEvaluator result=evaluators.get(expr);
        if (result==null) {
            result=parseString(expr);
            evaluators.put(expr,result);
        }
        return result;
    }

    /**
     * Parse an expression linearized to a string.
     */
    public static ExpressionEvaluator parseString(String expr) throws IOException, KAON2Exception {
        StreamTokenizer tokenizer=createTokenizer(expr);
        tokenizer.nextToken();
        return parseFull(tokenizer);
    }

    protected static ExpressionEvaluator parseFull(StreamTokenizer tokenizer) throws IOException, KAON2Exception {
        ExpressionEvaluator result=parseSubexpression(tokenizer);
        if (tokenizer.ttype!=StreamTokenizer.TT_EOF) throw new KAON2Exception(texts[0]);
        return result;
    }

    /**
     * Parses an expression without concluding at EOF.
     */
    protected static ExpressionEvaluator parseSubexpression(StreamTokenizer tokenizer) throws IOException, KAON2Exception {
        return parseDisjunction(tokenizer);
    }

    /**
     * Parses a disjunction.
     */
    protected static ExpressionEvaluator parseDisjunction(StreamTokenizer tokenizer) throws IOException, KAON2Exception {
        ExpressionEvaluator left=parseConjunction(tokenizer);
        while (tokenizer.ttype==StreamTokenizer.TT_WORD && texts[18].equals(tokenizer.sval)) {
            tokenizer.nextToken();
            ExpressionEvaluator right=parseConjunction(tokenizer);
            left=new OrEvaluator(left,right);
            if (strictMode) break;
        }
        return left;
    }

    /**
     * Parses a conjunction.
     */
    protected static ExpressionEvaluator parseConjunction(StreamTokenizer tokenizer) throws IOException, KAON2Exception {
        ExpressionEvaluator left=parseComparison(tokenizer);
        while (tokenizer.ttype==StreamTokenizer.TT_WORD && texts[19].equals(tokenizer.sval)) {
            tokenizer.nextToken();
            ExpressionEvaluator right=parseComparison(tokenizer);
            left=new AndEvaluator(left,right);
            if (strictMode) break;
        }
        return left;
    }

    /**
     * Parses a comparison.
     */
    protected static ExpressionEvaluator parseComparison(StreamTokenizer tokenizer) throws IOException, KAON2Exception {
    	boolean strict=strictMode;
        ExpressionEvaluator left=parseAdditive(tokenizer);
        while (tokenizer.ttype==StreamTokenizer.TT_WORD) {
            int rel;
            select: {
                if (texts[4].equals(tokenizer.sval)) {
                    rel=0;
                    if (!strict) break select;
                }
                if (texts[2].equals(tokenizer.sval)) {
                    rel=1;
                    if (!strict) break select;
                }
                if ("".equals(tokenizer.sval)) {
                    rel=2;
                    if (!strict) break select;
                }
                if (texts[3].equals(tokenizer.sval)) {
                    rel=3;
                    if (!strict) break select;
                }
                if ("".equals(tokenizer.sval)) {
                    rel=4;
                    if (!strict) break select;
                }
                if (!texts[1].equals(tokenizer.sval)) return left;
                rel=5;
            }
            tokenizer.nextToken();
            ExpressionEvaluator right=parseAdditive(tokenizer);
            switch (rel) {
                case 0:
                    left=new LessOrEqualEvaluator(left,right);
                    if (!strict) break;
                case 1:
                    left=new EqualEvaluator(left,right);
                    if (!strict) break;
                case 2:
                    left=new ComparisonEvaluator(left,right);
                    if (!strict) break;
                case 3:
                    left=new GreaterOrEqualEvaluator(left,right);
                    if (!strict) break;
                case 4:
                    left=new RelationEvaluator(left,right);
                    if (!strict) break;
                case 5:
                    left=new NotEqualEvaluator(left,right);
            }
            if (strict) break;
        }
        return left;
    }

    /**
     * Parses an additive expression.
     */
    protected static ExpressionEvaluator parseAdditive(StreamTokenizer tokenizer) throws IOException, KAON2Exception {
    	boolean strict=strictMode;
        ExpressionEvaluator left=parseMultiplicative(tokenizer);
        while (tokenizer.ttype=='+' || tokenizer.ttype=='-') {
            int op=tokenizer.ttype;
            tokenizer.nextToken();
            ExpressionEvaluator right=parseMultiplicative(tokenizer);
            build: {
                if (op=='+') {
                    left=new AdditionEvaluator(left,right);
                    if (!strict) break build;
                }
                left=new SubtractionEvaluator(left,right);
            }
            if (strict) break;
        }
        return left;
    }

    /**
     * Parses a multiplicative expression.
     */
    protected static ExpressionEvaluator parseMultiplicative(StreamTokenizer tokenizer) throws IOException, KAON2Exception {
    	boolean strict=strictMode;
        ExpressionEvaluator left=parseUnary(tokenizer);
        while (tokenizer.ttype=='*' || tokenizer.ttype=='/' || tokenizer.ttype=='%') {
            int op=tokenizer.ttype;
            tokenizer.nextToken();
            ExpressionEvaluator right=parseUnary(tokenizer);
            build: {
                if (op=='*') {
                    left=new MultiplicationEvaluator(left,right);
                    if (!strict) break build;
                }
                if (op=='/') {
                    left=new DivisionEvaluator(left,right);
                    if (!strict) break build;
                }
                left=new ModuloFunction(left,right);
            }
            if (strict) break;
        }
        return left;
    }

    /**
     * Parses a unary expression.
     */
    protected static ExpressionEvaluator parseUnary(StreamTokenizer tokenizer) throws IOException, KAON2Exception {
    	boolean strict=strictMode;
        if (tokenizer.ttype=='+') {
            tokenizer.nextToken();
            return parseUnary(tokenizer);
        }
        if (tokenizer.ttype=='-') {
            tokenizer.nextToken();
            return new NegationEvaluator(parseUnary(tokenizer));
        }
        if (tokenizer.ttype=='(') {
            tokenizer.nextToken();
            ExpressionEvaluator result=parseSubexpression(tokenizer);
            if (tokenizer.ttype!=')') throw new KAON2Exception(texts[6]);
            tokenizer.nextToken();
            return result;
        }
        if (tokenizer.ttype==StreamTokenizer.TT_WORD && "".equals(tokenizer.sval)) {
            tokenizer.nextToken();
            return new CastEvaluator(parseUnary(tokenizer));
        }
        if (tokenizer.ttype==StreamTokenizer.TT_WORD && tokenizer.sval.length()>1 && tokenizer.sval.startsWith("") && tokenizer.sval.endsWith("")) {
            String expanded=tokenizer.sval.substring(1,tokenizer.sval.length()-1);
            expanded=Namespaces.INSTANCE.expandString(expanded);
            tokenizer.nextToken();
            return new Literal2(KAON2Manager.factory().individual(expanded));
        }
        if (tokenizer.ttype!='"' && tokenizer.ttype!='\'') {
            if (tokenizer.ttype==StreamTokenizer.TT_WORD) {
                String functionName=tokenizer.sval;
                tokenizer.nextToken();

                if (functionName.startsWith("")) {
                    try {
                        return new IntegerLiteral(Integer.valueOf(functionName.substring(1)));
                    } catch (NumberFormatException e) {
                        throw new KAON2Exception(texts[12]+functionName+texts[7]);
                    }
                }
                Number n=tryParseNumber(functionName);
                if (n!=null) {
                    return new Literal2(n);
                }

                Constructor c=constructors.get(functionName.toLowerCase());
                if (c==null) throw new KAON2Exception(texts[11]+functionName+texts[15]);
                List<ExpressionEvaluator> args=new ArrayList<ExpressionEvaluator>();
                if (tokenizer.ttype=='(') {
                    tokenizer.nextToken();
                    args.add(parseSubexpression(tokenizer));
                    while (tokenizer.ttype==',') {
                        tokenizer.nextToken();
                        args.add(parseSubexpression(tokenizer));
                        if (strict) break;
                    }
                    if (tokenizer.ttype!=')') throw new KAON2Exception(texts[5]);
                    tokenizer.nextToken();
                }
                ExpressionEvaluator[] argArray=new ExpressionEvaluator[args.size()];
                args.toArray(argArray);
                try {
                    return (ExpressionEvaluator)c.newInstance(new Object[] {argArray});
                } catch (IllegalAccessException e) {
                    throw new KAON2Exception(texts[11]+functionName+texts[10],e);
                } catch (InstantiationException e) {
                    throw new KAON2Exception(texts[13]+functionName+texts[7],e);
                } catch (InvocationTargetException e) {
                    if (e.getTargetException() instanceof KAON2Exception) throw (KAON2Exception)e.getTargetException();
                    throw new KAON2Exception(texts[8]+functionName+texts[9],e);
                }
            }
            throw new KAON2Exception(texts[14]);
        }
        String lexicalForm=tokenizer.sval;
        tokenizer.nextToken();
        Object value;
        if (tokenizer.ttype=='^') {
            String uri=Namespaces.INSTANCE.expandString(tokenizer.sval);
            tokenizer.nextToken();
            try {
                value=DatatypeManager.parseObject(lexicalForm,uri);
            } catch (KAON2Exception e) {
                IOException toThrow=new IOException(texts[16]);
                toThrow.initCause(e);
                throw toThrow;
            }
            if (strict) value=lexicalForm;
        } else {
            value=lexicalForm;
        }
        return new Literal2(value);
    }

    /**
     * Attempts to read a number from the given string.
     */
    protected static Number tryParseNumber(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    protected static StreamTokenizer createTokenizer(String input) {
    	boolean strict=strictMode;
        input=normalizeInput(input);
        StreamTokenizer tokenizer=new StreamTokenizer(new StringReader(input));
        tokenizer.resetSyntax();
        tokenizer.wordChars('A','Z');
        tokenizer.wordChars('a','z');
        tokenizer.wordChars('0','9');
        tokenizer.wordChars('_','_');
        tokenizer.wordChars('!','!');
        tokenizer.wordChars(':',':');
        tokenizer.wordChars('$','$');
        tokenizer.wordChars('&','&');
        tokenizer.wordChars('=','=');
        tokenizer.wordChars('<','<');
        tokenizer.wordChars('>','>');
        tokenizer.wordChars('|','|');
        tokenizer.wordChars('.','.');
        tokenizer.wordChars('#','#');
        tokenizer.quoteChar('"');
        tokenizer.quoteChar('\'');
        tokenizer.quoteChar('^');
        tokenizer.whitespaceChars(' ',' ');
        tokenizer.whitespaceChars('\t','\t');
        tokenizer.eolIsSignificant(false);
        tokenizer.ordinaryChar('(');
        tokenizer.ordinaryChar(')');
        tokenizer.ordinaryChar('+');
        tokenizer.ordinaryChar('-');
        tokenizer.ordinaryChar('*');
        tokenizer.ordinaryChar('/');
        tokenizer.ordinaryChar('%');
        tokenizer.ordinaryChar(',');
        if (strict) KAON2Exception.flag=!KAON2Exception.flag;
        return tokenizer;
    }

    protected static boolean isDelimiter(char c) {
        return Character.isWhitespace(c) || c=='(' || c==')' || c=='+' || c=='-' || c=='*' || c=='/' || c=='%' || c==',';
    }

    /**
     * Rewrites every occurrence of the marker sequence into a caret-quoted token.
     */
    protected static String normalizeInput(String s) {
    	boolean strict=strictMode;
        StringBuffer result=new StringBuffer(s);
        int p=texts[17].isEmpty() ? -1 : result.indexOf(texts[17]);
        while (p!=-1) {
            int start=p+2;
            rewrite: {
                if (start<result.length() && result.charAt(start)=='<') {
                    int end=result.indexOf("",start);
                    if (end!=-1) {
                        result.delete(end,end+1);
                        result.insert(end,'^');
                        if (strict) result.append('^');
                    } else result.append('^');
                    result.setCharAt(start,'^');
                    result.delete(p,start);
                    if (!strict) break rewrite;
                }
                int v=start;
                while (v<result.length() && !isDelimiter(result.charAt(v))) {
                    v++;
                    if (strict) break;
                }
                result.insert(v,'^');
                result.delete(p,p+1);
                result.setCharAt(p,'^');
            }
            p=result.indexOf(texts[17]);
            if (strict) break;
        }
        return result.toString();
    }

    public static <T extends ExpressionEvaluator>  void register(String name,Class<T> clzz) {
        try {
            Constructor c=clzz.getConstructor(new Class<?>[] {ExpressionEvaluator[].class});
            constructors.put(name.toLowerCase(),c);
        } catch (NoSuchMethodException ignore) {}
    }

    /**
     * First step of the string decoding: single-character strings get their character masked.
     */
    private static char[] prepare(String s) {
        char[] chars=s.toCharArray();
        if (chars.length==1) chars[0]^=0x2b;
        return chars;
    }

    /**
     * Second step of the string decoding: each character is masked with a rotating key.
     */
    private static String decode(char[] chars) {
        for (int i=0;i<chars.length;i++) {
            int key;
            switch (i%5) {
                case 0:
                    key=15;
                    break;
                case 1:
                    key=101;
                    break;
                case 2:
                    key=7;
                    break;
                case 3:
                    key=86;
                    break;
                default:
                    key=43;
                    break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
}
