/*
 * Starts the web application once per class in an embedded Jetty and tests it over real HTTP: the
 * public pages, a visitor's sign-up, login and interactions, and the administrator's login and
 * CRUD controllers. Tests seed data directly through the DAOs on the current connection. They then
 * send requests through a Navegador, which keeps its own session cookie and returns redirects
 * unfollowed, so each assertion checks either a Location header or a page body. Each Navegador is
 * a separate browser session, so every login a test needs happens in the same Navegador. Form
 * fields travel as flat name/value arrays that post turns into request bodies.
 */
package br.ime.usp.mac5855.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.ime.usp.mac5855.dao.AvaliacaoDao;
import br.ime.usp.mac5855.dao.ComentarioDao;
import br.ime.usp.mac5855.dao.EmissoraDao;
import br.ime.usp.mac5855.dao.ExibicaoDao;
import br.ime.usp.mac5855.dao.ProgramaDao;
import br.ime.usp.mac5855.dao.VisitanteDao;
import br.ime.usp.mac5855.db.ConnectionFactory;
import br.ime.usp.mac5855.db.Database;
import br.ime.usp.mac5855.modelo.Avaliacao;
import br.ime.usp.mac5855.modelo.Classificacao;
import br.ime.usp.mac5855.modelo.Emissora;
import br.ime.usp.mac5855.modelo.Exibicao;
import br.ime.usp.mac5855.modelo.Programa;
import br.ime.usp.mac5855.modelo.Visitante;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web application from src/main/webapp in an embedded Jetty on a free loopback port, with
 * WEB-INF/classes mapped to target/classes as jetty:run does; every request goes through web.xml's
 * ConnectionFilter and ControllerServlet and the JSP views.
 */
public class CatalogoWebTest {

	/**
	 * Shared by all tests and set once in sobe. base is the root URL with the chosen port and a
	 * trailing slash, and it prefixes every request and every expected Location.
	 */
	private static Server server;
	private static WebAppContext app;
	private static String base;

	@BeforeClass
	public static void sobe() throws Exception {
		// Port 0 lets the operating system pick a free port, which is read back after start.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		final File classes = new File("target/classes");
		// Strips the prefix from class lookups, so /WEB-INF/classes/a/B.class resolves to
		// target/classes/a/B.class; all other paths use the normal lookup.
		app = new WebAppContext() {
			@Override
			public Resource getResource(String path) throws MalformedURLException {
				if (path.startsWith("/WEB-INF/classes"))
					return Resource.newResource(new File(classes, path.substring("/WEB-INF/classes".length())));
				return super.getResource(path);
			}
		};
		app.setResourceBase("src/main/webapp");
		app.setContextPath("/");
		// Parent-first loading makes classes on the test's class path come from the test's own
		// loader, so the servlets and these tests use the same classes.
		app.setParentLoaderPriority(true);
		// Limits container-jar scanning to JSTL jars, so the JSP views find its tag libraries.
		app.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/jstl-[^/]*\\.jar$");
		// Makes a failure while starting the web app throw from server.start, so sobe fails
		// instead of leaving a server that answers with errors.
		app.setThrowUnavailableOnStartupException(true);
		// the JSP engine, as jetty:run starts it
		app.setAttribute("org.eclipse.jetty.containerInitializers",
				Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		// This bean runs the initializers set above when the context starts.
		app.addBean(new ServletContainerInitializersStarter(app), true);
		server.setHandler(app);
		server.start();
		// Reads back the port the operating system assigned to the single connector.
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	@AfterClass
	public static void desce() throws Exception {
		server.stop();
	}

	/** home.index lists every station with its programmes by rating; home.detalhes shows one. */
	@Test
	public void paginasPublicas() throws Exception {
		Database.startDatabase();
		// Seeding runs on the thread's current connection, which the finally block closes whatever
		// the assertions do.
		Connection conn = ConnectionFactory.getCurrentConnection();
		try {
			Programa fraco = programa(conn, "Sessao Fraca");
			Programa forte = programa(conn, "Sessao Forte");
			Visitante v = new Visitante();
			v.setNome("Vera");
			v.setEmail("vera@mail.example");
			v.setSenha("x");
			new VisitanteDao(conn).salva(v);
			// The weak programme gets one rating of 2. The strong one gets 5 and 4, a mean of 4.5,
			// so it must be listed first.
			avalia(conn, fraco, v, 2);
			avalia(conn, forte, v, 5);
			avalia(conn, forte, v, 4);
			new ComentarioDao(conn).salva(v.criaComentario(forte, "Muito bom & curto"));
			Emissora a = emissora(conn, "Canal Alfa");
			Emissora b = emissora(conn, "Canal Beta");
			// Alfa shows both programmes and Beta only the strong one, so each station's listing
			// can be checked separately.
			exibe(conn, a, fraco);
			exibe(conn, a, forte);
			exibe(conn, b, forte);

			Navegador nav = new Navegador();
			// The root path redirects to the home index.
			assertEquals(base + "home.index.action", nav.get("").location);
			String home = nav.get("home.index.action").corpo;
			// Alfa's heading must come before Beta's. Each link search below starts at one of
			// these positions, so it finds the first link after that heading.
			int alfa = home.indexOf("Canal Alfa"), beta = home.indexOf("Canal Beta");
			assertTrue(home, alfa >= 0 && beta > alfa);
			String linkForte = "home.detalhes.action?programa.id=" + forte.getId() + "\">Sessao Forte";
			String linkFraco = "home.detalhes.action?programa.id=" + fraco.getId() + "\">Sessao Fraca";
			// Within Alfa, the strong programme's link must precede the weak one's, which shows
			// the ranking by mean rating.
			assertTrue(home, home.indexOf(linkForte, alfa) < home.indexOf(linkFraco, alfa));
			// The strong programme must appear again after Beta's heading.
			assertTrue(home, home.indexOf(linkForte, beta) > beta);

			String detalhes = nav.get("home.detalhes.action?programa.id=" + forte.getId()).corpo;
			assertTrue(detalhes, detalhes.contains("<h1>Sessao Forte</h1>"));
			// The mean 4.5 is rendered with a decimal comma.
			assertTrue(detalhes, detalhes.contains("4,5"));
			assertTrue(detalhes, detalhes.contains("Vera"));
			// The ampersand typed in the comment must come back escaped, so the view escapes user
			// text.
			assertTrue(detalhes, detalhes.contains("Muito bom &amp; curto"));
			// A showing is listed as the station name followed by its start as day/month/year
			// hour:minute.
			assertTrue(detalhes, detalhes.contains("Canal Alfa: 20/12/2030 20:00"));
			assertTrue(detalhes, detalhes.contains("action=\"interacao.comenta.action\""));
			assertTrue(detalhes, detalhes.contains("action=\"interacao.avalia.action\""));
		} finally {
			ConnectionFactory.closeCurrentConnection();
		}
	}

	/** A visitor signs up, logs in, comments and rates; without a session interacao redirects. */
	@Test
	public void visitante() throws Exception {
		Database.startDatabase();
		Connection conn = ConnectionFactory.getCurrentConnection();
		Programa p;
		try {
			p = programa(conn, "Auditorio");
		} finally {
			// The connection is closed right after seeding, since the rest of the test goes
			// through HTTP only.
			ConnectionFactory.closeCurrentConnection();
		}
		String detalhes = "home.detalhes.action?programa.id=" + p.getId();
		Navegador nav = new Navegador();

		// Without a logged-in visitor, both interaction posts redirect to the visitor login form
		// instead of saving anything.
		Resposta r = nav.post("interacao.comenta.action", "comentario.programa.id", "" + p.getId(), "comentario.descricao", "oi");
		assertEquals(base + "login.formulario.action", r.location);
		assertEquals(base + "login.formulario.action",
				nav.post("interacao.avalia.action", "avaliacao.programa.id", "" + p.getId(), "avaliacao.valor", "3").location);

		assertTrue(nav.get("login.novoVisitante.action").corpo.contains("name=\"visitante.senha\""));
		// Without visitante.senha, validation fails. The form comes back with an error naming the
		// SENHA column and keeps the name typed so far in its value attribute.
		r = nav.post("login.salvaVisitante.action", "visitante.nome", "Lúcia", "visitante.email", "lucia@mail.example");
		assertTrue(r.corpo, r.corpo.contains("N\u00e3o pode ser nulo: SENHA"));
		assertTrue(r.corpo, r.corpo.contains("value=\"Lúcia\""));
		r = nav.post("login.salvaVisitante.action", "visitante.nome", "Lúcia", "visitante.email", "lucia@mail.example",
				"visitante.senha", "abc");
		// With all three fields present, the sign-up redirects to the login form.
		assertEquals(base + "login.formulario.action", r.location);

		// A wrong password redisplays the form with the error. The right one redirects home, where
		// the session then greets the visitor by name.
		r = nav.post("login.efetuaLogin.action", "visitante.email", "lucia@mail.example", "visitante.senha", "errada");
		assertTrue(r.corpo, r.corpo.contains("E-mail ou senha incorretos"));
		r = nav.post("login.efetuaLogin.action", "visitante.email", "lucia@mail.example", "visitante.senha", "abc");
		assertEquals(base + "home.index.action", r.location);
		assertTrue(nav.get("home.index.action").corpo.contains("Olá, Lúcia."));

		// Angle brackets in the comment are checked, escaped, on the details page below.
		r = nav.post("interacao.comenta.action", "comentario.programa.id", "" + p.getId(), "comentario.descricao", "Adorei <isso>");
		assertEquals(base + detalhes, r.location);
		// Rating answers with JSON instead of a redirect. Its mean is Java's default double text,
		// 3.0 for a single rating of 3.
		r = nav.post("interacao.avalia.action", "avaliacao.programa.id", "" + p.getId(), "avaliacao.valor", "3");
		assertEquals("{\"status\": \"ok\", \"avaliacaoMedia\": \"3.0\"}", r.corpo.trim());
		String pagina = nav.get(detalhes).corpo;
		assertTrue(pagina, pagina.contains("Lúcia"));
		assertTrue(pagina, pagina.contains("Adorei &lt;isso&gt;"));
		// On the details page, the same mean is printed as 3 after a line break.
		assertTrue(pagina, pagina.contains("Média das avaliações:\n3</p>"));
	}

	/** The administrator's login, and the gate on every CRUD controller. */
	@Test
	public void loginDoAdministrador() throws Exception {
		Navegador nav = new Navegador();
		// A fresh Navegador has no session, so every CRUD list redirects to the admin login.
		for (String c : new String[] { "emissora", "programa", "exibicao", "visitante", "comentario", "avaliacao" })
			assertEquals(base + "admin.login.action", nav.get(c + ".lista.action").location);
		assertTrue(nav.get("admin.login.action").corpo.contains("name=\"administrador.senha\""));
		// A wrong password shows the same error text as the visitor login. The right one redirects
		// to the admin index, and that session can then open the lists.
		Resposta r = nav.post("admin.efetuaLogin.action", "administrador.nome", "admin", "administrador.senha", "x");
		assertTrue(r.corpo, r.corpo.contains("E-mail ou senha incorretos"));
		assertEquals(base + "admin.index.action",
				nav.post("admin.efetuaLogin.action", "administrador.nome", "admin", "administrador.senha", "admin").location);
		assertTrue(nav.get("admin.index.action").corpo.contains("href=\"avaliacao.lista.action\""));
		assertEquals(200, nav.get("emissora.lista.action").status);

		// the password is web.xml's admin-senha
		app.setInitParameter("admin-senha", "outra");
		try {
			// New Navegadors make sure no session from the earlier logins is reused.
			r = new Navegador().post("admin.efetuaLogin.action", "administrador.nome", "admin", "administrador.senha", "admin");
			assertTrue(r.corpo, r.corpo.contains("E-mail ou senha incorretos"));
			assertEquals(base + "admin.index.action", new Navegador().post("admin.efetuaLogin.action",
					"administrador.nome", "admin", "administrador.senha", "outra").location);
		} finally {
			// Restored in finally, so the other tests that log in with admin are unaffected if
			// this one fails.
			app.setInitParameter("admin-senha", "admin");
		}
	}

	/** Each CRUD controller lists, creates, edits, updates and removes; an empty required field errs. */
	@Test
	public void crudDoAdministrador() throws Exception {
		Navegador nav = new Navegador();
		// Comments and ratings need a logged-in visitor, so the same session also signs up and
		// logs in a visitor.
		nav.post("admin.efetuaLogin.action", "administrador.nome", "admin", "administrador.senha", "admin");
		// comments and ratings take their visitor from the visitor's session
		nav.post("login.salvaVisitante.action", "visitante.nome", "Caio", "visitante.email", "caio@mail.example",
				"visitante.senha", "c");
		nav.post("login.efetuaLogin.action", "visitante.email", "caio@mail.example", "visitante.senha", "c");

		// Each call gives the controller name, the fields to create with, the field to change and
		// its new value, and the error expected when that field is empty, or null where no error
		// is checked.
		crud(nav, "emissora", new String[] { "emissora.nome", "Rede Gama", "emissora.descricao", "aberta" },
				"emissora.nome", "Rede Gama Sul", "N\u00e3o pode ser nulo: NOME");
		crud(nav, "programa", new String[] { "programa.nome", "Esporte Total" },
				"programa.nome", "Esporte Total 2", "N\u00e3o pode ser nulo: NOME");
		// The station and programme created here are referred to by id in the exhibition, comment
		// and rating forms.
		String emissora = cria(nav, "emissora", "emissora.nome", "Rede Delta");
		String programa = cria(nav, "programa", "programa.nome", "Futebol");
		crud(nav, "visitante", new String[] { "visitante.nome", "Bia", "visitante.email", "bia@mail.example", "visitante.senha", "b" },
				"visitante.email", "bia@outro.example", "N\u00e3o pode ser nulo: EMAIL");
		// Start and end are typed as day/month/year hour:minute; no error case is checked for
		// exhibicao or avaliacao.
		crud(nav, "exibicao", new String[] { "exibicao.inicio", "01/02/2031 10:00", "exibicao.fim", "01/02/2031 11:00",
				"exibicao.classificacao", "MAIOR_14", "exibicao.emissora.id", emissora, "exibicao.programa.id", programa },
				"exibicao.inicio", "01/02/2031 09:30", null);
		crud(nav, "comentario", new String[] { "comentario.descricao", "Bom jogo", "comentario.programa.id", programa },
				"comentario.descricao", "Jogo chato", "N\u00e3o pode ser nulo: DESCRICAO");
		crud(nav, "avaliacao", new String[] { "avaliacao.valor", "4", "avaliacao.programa.id", programa },
				"avaliacao.valor", "2", null);
	}

	/**
	 * Creates through the form, finds the new row in the list, edits it, updates the one field
	 * (and, where the form has a required text field, expects erro with that field emptied), then
	 * removes it.
	 */
	private void crud(Navegador nav, String c, String[] campos, String campo, String novoValor, String erro) throws Exception {
		// The new form must post back to the same controller's salva action.
		assertTrue(nav.get(c + ".novo.action").corpo.contains("action=\"" + c + ".salva.action\""));
		String id = cria(nav, c, campos);
		String valor = valor(campos, campo);
		String edita = nav.get(c + ".edita.action?" + c + ".id=" + id).corpo;
		// The edit form must be prefilled with the value the field was created with.
		assertTrue(edita, edita.contains("value=\"" + valor + "\""));

		// With c.id among the fields, salva is expected to update the created row, and the list
		// check below looks for the new value.
		String[] novos = com(campos, c + ".id", id);
		Resposta r = nav.post(c + ".salva.action", com(novos, campo, novoValor));
		assertEquals(base + c + ".lista.action", r.location);
		assertTrue(c, nav.get(c + ".lista.action").corpo.contains(novoValor));

		if (erro != null) {
			// Emptying the required field must return the form with the error instead of a
			// redirect.
			r = nav.post(c + ".salva.action", com(novos, campo, ""));
			assertTrue(r.corpo, r.corpo.contains(erro));
		}

		assertEquals(base + c + ".lista.action", nav.get(c + ".remove.action?" + c + ".id=" + id).location);
		// The closing quote in the search keeps id 1 from matching a remaining id 12.
		assertTrue(c, !nav.get(c + ".lista.action").corpo.contains(c + ".id=" + id + "\""));
	}

	/** Posts the form and returns the id of the newest row in the list. */
	private String cria(Navegador nav, String c, String... campos) throws Exception {
		assertEquals(base + c + ".lista.action", nav.post(c + ".salva.action", campos).location);
		// Edit links in the list carry each row's id. The last link on the page is taken, so the
		// new row must be listed last; null is returned when there is no link.
		Matcher m = Pattern.compile(c + "\\.edita\\.action\\?" + c + "\\.id=(\\d+)").matcher(nav.get(c + ".lista.action").corpo);
		String id = null;
		while (m.find())
			id = m.group(1);
		return id;
	}

	/**
	 * Names sit at even indices with their values at the next index; returns null when the name is
	 * absent.
	 */
	private static String valor(String[] pares, String nome) {
		for (int i = 0; i < pares.length; i += 2)
			if (pares[i].equals(nome))
				return pares[i + 1];
		return null;
	}

	/** The pairs with nome set to valor, replaced or added. */
	private static String[] com(String[] pares, String nome, String valor) {
		// A replacement clones the array, so the caller's pairs stay unchanged. For example,
		// com({"a","1"}, "a", "2") gives {"a","2"}, and com({"a","1"}, "b", "3") gives
		// {"a","1","b","3"}.
		for (int i = 0; i < pares.length; i += 2) {
			if (pares[i].equals(nome)) {
				String[] novos = pares.clone();
				novos[i + 1] = valor;
				return novos;
			}
		}
		String[] novos = new String[pares.length + 2];
		System.arraycopy(pares, 0, novos, 0, pares.length);
		novos[pares.length] = nome;
		novos[pares.length + 1] = valor;
		return novos;
	}

	private static Programa programa(Connection conn, String nome) {
		Programa p = new Programa();
		p.setNome(nome);
		// Callers read getId() after this, so salva is expected to set the generated id on the
		// object.
		new ProgramaDao(conn).salva(p);
		return p;
	}

	private static Emissora emissora(Connection conn, String nome) {
		Emissora e = new Emissora();
		e.setNome(nome);
		new EmissoraDao(conn).salva(e);
		return e;
	}

	private static void avalia(Connection conn, Programa p, Visitante v, int valor) {
		Avaliacao a = new Avaliacao();
		a.setPrograma(p);
		a.setVisitante(v);
		a.setValor(valor);
		new AvaliacaoDao(conn).salva(a);
	}

	@SuppressWarnings("deprecation")
	private static void exibe(Connection conn, Emissora e, Programa p) {
		Exibicao x = new Exibicao();
		x.setEmissora(e);
		x.setPrograma(p);
		x.setClassificacao(Classificacao.LIVRE);
		// The deprecated Date constructor counts years from 1900 and months from 0, and this
		// showing lasts one hour.
		x.setInicio(new Date(130, 11, 20, 20, 0));
		x.setFim(new Date(130, 11, 20, 21, 0));
		new ExibicaoDao(conn).salva(x);
	}

	/**
	 * One response: its status, its Location header, which is null when absent, and its body.
	 */
	static class Resposta {
		int status;
		String location;
		String corpo;
	}

	/** Keeps the session cookie between requests and does not follow redirects. */
	class Navegador {
		/**
		 * Holds only the name=value part of the last Set-Cookie received, which is sent back on
		 * every later request.
		 */
		private String cookie;

		Resposta get(String caminho) throws Exception {
			return envia(caminho, null);
		}

		Resposta post(String caminho, String... pares) throws Exception {
			StringBuilder corpo = new StringBuilder();
			// Builds a form body with each name and value URL-encoded as UTF-8; for example, the
			// pair (a, x y) gives a=x+y.
			for (int i = 0; i < pares.length; i += 2)
				corpo.append(i == 0 ? "" : "&").append(URLEncoder.encode(pares[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(pares[i + 1], "UTF-8"));
			return envia(caminho, corpo.toString());
		}

		private Resposta envia(String caminho, String corpo) throws Exception {
			HttpURLConnection con = (HttpURLConnection) new URL(base + caminho).openConnection();
			con.setInstanceFollowRedirects(false);
			if (cookie != null)
				con.setRequestProperty("Cookie", cookie);
			if (corpo != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = con.getOutputStream();
				out.write(corpo.getBytes("UTF-8"));
				out.close();
			}
			Resposta r = new Resposta();
			r.status = con.getResponseCode();
			r.location = con.getHeaderField("Location");
			// Only one Set-Cookie header is read, and the attributes after its first semicolon are
			// dropped.
			String novo = con.getHeaderField("Set-Cookie");
			if (novo != null)
				cookie = novo.substring(0, novo.indexOf(';'));
			// getInputStream throws on 4xx and 5xx statuses, so those bodies come from
			// getErrorStream, which may be null.
			InputStream in = r.status >= 400 ? con.getErrorStream() : con.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The loop stops at end of stream, or at once when there is no stream.
			for (int n; in != null && (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
			r.corpo = bytes.toString("UTF-8");
			// Any status other than 200 or 302 fails with the path and body, so every request also
			// checks that the page did not fail.
			assertTrue(caminho + " -> " + r.status + "\n" + r.corpo, r.status == 200 || r.status == 302);
			return r;
		}
	}
}
