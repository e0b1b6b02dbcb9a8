// Stand-in for the knowledge server: answers the one-line commands of WebontoAccessor.
package kmi.irsIII.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kmi.irsIII.server.KnowledgeBase.Instance;
import kmi.irsIII.server.KnowledgeBase.KbClass;
import kmi.irsIII.server.KnowledgeBase.Ontology;

/**
 * A knowledge server on 127.0.0.1: one connection per command. The client sends one line
 * ("SERVICE COMMAND ARGS... HTTP/1.0", then blank lines) and gets one line back. Every
 * answer is computed from the in-memory knowledge base. A connection whose first line is
 * "irs-call" carries a call of the IRSIIIServer client instead (see IrsCalls).
 */
public class KnowledgeServer {
	private static final Charset CHARSET = Charset.defaultCharset();
	private final ServerSocket server;
	private final KnowledgeBase kb = new KnowledgeBase();
	private final IrsCalls irs = new IrsCalls(kb);

	/** Binds 127.0.0.1 at a port (0 = a free port). */
	public KnowledgeServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/** Loads OCML source into the knowledge base. */
	public void load(Reader ocmlSource) throws IOException {
		synchronized (kb) {
			kb.load(ocmlSource);
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Accepts connections on a daemon thread; each connection is served on a daemon thread of its own. */
	public void start() {
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					Thread h = new Thread(() -> handle(s), "knowledge-server-connection");
					h.setDaemon(true);
					h.start();
				} catch (IOException e) {
					// closed, or a failed accept: the loop condition decides
				}
			}
		}, "knowledge-server");
		t.setDaemon(true);
		t.start();
	}

	public void close() {
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** Reads the first line from the raw stream, answers it with one line, then drains the input. */
	private void handle(Socket s) {
		try (s) {
			s.setSoTimeout(30000);
			InputStream in = s.getInputStream();
			String line = readLine(in);
			if (line == null)
				return; // a connection check sends nothing
			if (line.equals("irs-call")) {
				irs.serve(in, s.getOutputStream());
				return;
			}
			String reply;
			try {
				synchronized (kb) {
					reply = answer(line);
				}
			} catch (RuntimeException e) {
				reply = "ERROR " + e;
			}
			OutputStream out = s.getOutputStream();
			out.write((reply.replaceAll("[\r\n]", " ") + "\n").getBytes(CHARSET));
			out.flush();
			s.shutdownOutput();
			byte[] buf = new byte[4096];
			while (in.read(buf) >= 0)
				; // the trailing blank lines, up to the client's close
		} catch (IOException e) {
			// the client went away
		}
	}

	/** One line read byte by byte (nothing beyond it is consumed), without its line end; null at once at end. */
	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n')
			b.write(c);
		if (c < 0 && b.size() == 0)
			return null;
		String line = new String(b.toByteArray(), CHARSET);
		return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
	}

	/**
	 * Answers one command line. Arguments are separated by single blanks, so an empty argument
	 * keeps its place; a final HTTP/1.0 is dropped.
	 */
	public String answer(String line) {
		String body = line.trim().replaceFirst("\\s*HTTP/1\\.0$", "");
		String[] t = body.split(" ", -1);
		String command = arg(t, 1);
		switch (command) {
		case "view-ontology":
			return viewOntology(kb.getOntology(arg(t, t.length - 2)), "true".equalsIgnoreCase(arg(t, 4)));
		case "display": {
			Ontology o = kb.getOntology(arg(t, 2));
			List<Object> forms = OcmlReader.readAll(arg(body.split(" ", 4), 3));
			return display(o, forms);
		}
		case "instance_info":
			return instanceInfo(kb.getOntology(arg(t, 2)), arg(t, 3));
		case "class_info":
			return classInfo(kb.getOntology(arg(t, 3)), arg(t, 4));
		case "new_source":
		case "new_definition": {
			int at = body.indexOf('@');
			if (at < 0)
				return "ERROR no source";
			try { // new_definition writes its source right after the ontology: ONTO@SOURCE
				kb.define(arg(t, 2).replaceFirst("@.*", ""), body.substring(at));
				return "OK";
			} catch (IOException e) {
				return "ERROR " + e.getMessage();
			}
		}
		case "get_all_ontologies_of_type": {
			int open = body.indexOf('('), close = body.indexOf(')');
			Set<String> types = new HashSet<>(Arrays.asList(
					body.substring(open + 1, Math.max(open + 1, close)).trim().toLowerCase().split("\\s+")));
			List<String> names = new ArrayList<>();
			for (Ontology o : kb.getOntologies())
				if (types.contains(o.type))
					names.add(o.name);
			return String.join("[", names);
		}
		case "ontology-goals":
		case "ontology-web-services":
		case "ontology-mediators": {
			Ontology o = kb.getOntology(arg(t, 2));
			String root = command.substring("ontology-".length(), command.length() - 1);
			return o == null ? "" : String.join(" ", kb.subclassesOf(o, root, "true".equalsIgnoreCase(arg(t, 3))));
		}
		default:
			return "ERROR unknown command " + command;
		}
	}

	private static String arg(String[] t, int i) {
		return i >= 0 && i < t.length ? t[i] : "";
	}

	/** ONTO[BASE1[...[base-ontology$CLASS1[CLASS2...; inherited adds the classes of the included ontologies. */
	private String viewOntology(Ontology o, boolean inherited) {
		if (o == null)
			return "";
		StringBuilder sb = new StringBuilder(o.name).append('[');
		for (String base : o.includes)
			sb.append(base).append('[');
		List<String> names = new ArrayList<>();
		for (KbClass c : kb.classes(o, inherited))
			names.add(c.name);
		return sb.append("base-ontology$").append(String.join("[", names)).toString();
	}

	/** setofall ?x QUERY -> give @(a b) or give @nil; ocml_eval (the-parent I) -> give @CLASS or give @nothing. */
	private String display(Ontology o, List<Object> forms) {
		String kind = forms.isEmpty() ? "" : OcmlReader.print(forms.get(0));
		if (kind.equals("setofall") && forms.size() > 2) {
			List<String> names = o == null ? new ArrayList<>()
					: kb.setofall(o, OcmlReader.print(forms.get(1)), forms.get(2));
			return names.isEmpty() ? "give @nil" : "give @(" + String.join(" ", names) + ")";
		}
		if (kind.equals("ocml_eval") && forms.size() > 1 && forms.get(1) instanceof List) {
			List<?> expr = (List<?>) forms.get(1);
			String inst = OcmlReader.atom(expr, 1);
			if ("the-parent".equals(OcmlReader.atom(expr, 0))) {
				Instance i = o == null || inst == null ? null : kb.findInstance(o, inst);
				return i == null || i.className == null ? "give @nothing" : "give @" + i.className;
			}
		}
		return "ERROR unsupported display " + forms;
	}

	/** INST{CLASS{S1}V}%S2}V1, V2}%...}%%{CLASS%SUPER1...}; "no value" for an empty slot; nil when unknown. */
	private String instanceInfo(Ontology o, String name) {
		Instance i = o == null ? null : kb.findInstance(o, name);
		if (i == null)
			return "nil";
		KbClass c = i.className == null ? null : kb.findClass(o, i.className);
		Set<String> slots = new LinkedHashSet<>();
		List<String> chain = new ArrayList<>();
		chain.add(String.valueOf(i.className));
		if (c != null) {
			slots.addAll(kb.slots(o, c).keySet());
			chain.addAll(kb.ancestors(o, c));
		}
		slots.addAll(i.values.keySet());
		StringBuilder sb = new StringBuilder(i.name).append('{').append(i.className).append('{');
		for (String s : slots) {
			List<String> values = i.values.get(s);
			sb.append(s).append('}').append(values == null || values.isEmpty() ? "\"no value\""
					: clean(String.join(", ", values), "}")).append("}%");
		}
		return sb.append("%{").append(String.join("%", chain)).append('}').toString();
	}

	/** CLASS{ONTO{SUPERS{DOC{INHERITED-SLOTS{OWN-SLOTS{%SLOT}key value}...%... ; nil when unknown. */
	private String classInfo(Ontology o, String name) {
		KbClass c = o == null ? null : kb.findClass(o, name);
		if (c == null)
			return "nil";
		Map<String, Map<String, String>> slots = kb.slots(o, c);
		List<String> inherited = new ArrayList<>(slots.keySet());
		inherited.removeAll(c.slots.keySet());
		StringBuilder sb = new StringBuilder(c.name).append('{').append(c.ontology.name).append('{')
				.append(list(c.supers)).append('{').append(clean(c.doc, "{}%")).append('{')
				.append(list(inherited)).append('{').append(list(c.slots.keySet())).append("{%");
		slots.forEach((slot, opts) -> {
			sb.append(slot).append('}');
			if (opts.isEmpty())
				sb.append('}');
			opts.forEach((k, v) -> sb.append(k).append(' ').append(clean(v, "{}%")).append('}'));
			sb.append('%');
		});
		return sb.toString();
	}

	/** Each name followed by %, or nil% for none. */
	private static String list(Collection<String> names) {
		return names.isEmpty() ? "nil%" : String.join("%", names) + "%";
	}

	/** Replaces the characters that delimit a reply by blanks. */
	private static String clean(String text, String delimiters) {
		for (char d : delimiters.toCharArray())
			text = text.replace(d, ' ');
		return text;
	}

	/** Arguments: [port (default 3000)] then OCML files to load. Serves until killed. */
	public static void main(String[] args) {
		int first = args.length > 0 && args[0].matches("\\d+") ? 1 : 0;
		try {
			KnowledgeServer ks = new KnowledgeServer(first == 1 ? Integer.parseInt(args[0]) : 3000);
			for (String file : Arrays.asList(args).subList(first, args.length))
				try (Reader r = Files.newBufferedReader(Paths.get(file))) {
					ks.load(r);
				}
			ks.start();
			System.out.println("Knowledge server stand-in listening on "
					+ InetAddress.getLoopbackAddress().getHostAddress() + ":" + ks.getPort());
			Thread.currentThread().join();
		} catch (IOException | InterruptedException e) {
			System.err.println("Knowledge server stand-in: " + e);
			System.exit(1);
		}
	}
}
