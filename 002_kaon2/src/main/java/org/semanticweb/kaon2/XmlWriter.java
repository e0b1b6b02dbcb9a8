package org.semanticweb.kaon2;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes XML elements: a start tag stays open for attributes until content or the end of the element follows.
 */
public class XmlWriter {
	protected final PrintWriter out;
	/** Per open element: namespace, name, and "block" if its content stands on lines of its own. */
	protected final Deque<String[]> elements=new ArrayDeque<String[]>();
	protected boolean tagOpen;

	public XmlWriter(Writer writer) {
		out=new PrintWriter(writer);
	}

	/**
	 * @param block whether the content stands on lines of its own
	 */
	public void startElement(String namespace,String name,boolean block) {
		closeTag();
		String[] parent=elements.peek();
		if (parent==null || parent[2]!=null)
			newLine(elements.size());
		out.print('<'+name);
		if (parent==null || !parent[0].equals(namespace))
			attribute("xmlns",namespace);
		elements.push(new String[] { namespace,name,block ? "block" : null });
		tagOpen=true;
	}

	public void attribute(String name,String value) {
		out.print(' '+name+"=\""+escape(value).replace("\"","&quot;")+'"');
	}

	public void text(String text) {
		closeTag();
		out.print(escape(text));
	}

	public void endElement() {
		String[] element=elements.pop();
		if (tagOpen)
			out.print("/>");
		else {
			if (element[2]!=null)
				newLine(elements.size());
			out.print("</"+element[1]+'>');
		}
		tagOpen=false;
		if (elements.isEmpty())
			out.println();
		out.flush();
	}

	protected void closeTag() {
		if (tagOpen)
			out.print('>');
		tagOpen=false;
	}

	protected void newLine(int depth) {
		if (depth>0 || tagOpen)
			out.println();
		for (int i=0;i<depth;i++)
			out.print("  ");
	}

	protected static String escape(String text) {
		return text.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
	}
}
