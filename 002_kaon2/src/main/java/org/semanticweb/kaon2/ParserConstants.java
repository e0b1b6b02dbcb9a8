package org.semanticweb.kaon2;

/**
 * The token kinds of the query language: {@link #tokenImages} gives each kind's text, quoted for a keyword (matched
 * in any case) or a punctuation mark, in angle brackets for a token class. The kinds 1-7 are skipped input and the
 * kinds marked unused are never read.
 */
public interface ParserConstants {
	int EOF=0,IRI_REF=8,PNAME_NS=9,PNAME_LN=10,ILLEGAL=11,VAR=12,LANGTAG=13,INTEGER=20,DOUBLE=21,STRING1=24,STRING2=25,FNAME=81;
	/** The kinds of the keywords and of the punctuation marks. */
	int FIRST_KEYWORD=26,FIRST_PUNCTUATION=55,LAST_PUNCTUATION=80;

	String[] tokenImages={
		"<EOF>","<SKIP>","<SKIP>","<SKIP>","<SKIP>","<SKIP>","<SKIP>","<SKIP>",
		"<IRI_REF>","<PNAME_NS>","<PNAME_LN>","<ILLEGAL>","<VAR>","<LANGTAG>",
		"<UNUSED>","<UNUSED>","<UNUSED>","<UNUSED>","<UNUSED>","<UNUSED>",
		"<INTEGER>","<DOUBLE>","<UNUSED>","<UNUSED>","<STRING1>","<STRING2>",
		"\"base\"","\"prefix\"","\"select\"","\"distinct\"","<UNUSED>","\"construct\"","\"ask\"","\"from\"","\"named\"",
		"\"where\"","<UNUSED>","\"union\"","<UNUSED>","\"filter\"","\"let\"","\"optional\"","\"order\"","\"by\"",
		"\"asc\"","\"desc\"","\"limit\"","\"offset\"","\"true\"","\"false\"",
		"\"class\"","\"dataproperty\"","\"objectproperty\"","\"annotationproperty\"","\"predicate\"",
		"\"(\"","\")\"","\"{\"","\"}\"","\"[\"","\"]\"","\";\"","\",\"","\".\"","\"!\"","\":\"",
		"\"=\"","\"!=\"","\"<\"","\">\"","\"<=\"","\">=\"",
		"\"||\"","\"&&\"","\"+\"","\"-\"","\"*\"","\"/\"","\"%\"","\":=\"","\"^^\"",
		"<FNAME>"
	};
}
