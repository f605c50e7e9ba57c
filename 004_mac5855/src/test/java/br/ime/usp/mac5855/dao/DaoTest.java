/*
 * Runs each DAO through save, read, update, list and remove against a freshly started database. It
 * checks that removing a station, programme or visitor also removes the rows that hang off it,
 * that passwords are not stored as typed, and that a save keeps its own id when another connection
 * inserts meanwhile. Every test uses the shared current connection taken in abre and closed in
 * fecha, and fixture helpers save through it. Two reflective proxies stand in for a connection,
 * recording statements and running a callback after commit, and for a servlet request that only
 * stores attributes, so ErrorHandler's messages can be read back.
 */
package br.ime.usp.mac5855.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.ime.usp.mac5855.controller.Output;
import br.ime.usp.mac5855.db.ConnectionFactory;
import br.ime.usp.mac5855.db.Database;
import br.ime.usp.mac5855.db.DatabaseProperties;
import br.ime.usp.mac5855.modelo.Avaliacao;
import br.ime.usp.mac5855.modelo.Classificacao;
import br.ime.usp.mac5855.modelo.Comentario;
import br.ime.usp.mac5855.modelo.Emissora;
import br.ime.usp.mac5855.modelo.Exibicao;
import br.ime.usp.mac5855.modelo.Identifiable;
import br.ime.usp.mac5855.modelo.Programa;
import br.ime.usp.mac5855.modelo.Visitante;
import br.ime.usp.mac5855.view.ErrorHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each DAO against the in-memory database built from db.script.
 */
public class DaoTest {

	/**
	 * The request's shared connection; the fixture helpers and the espia proxy both delegate to
	 * it.
	 */
	private Connection conn;

	@Before
	public void abre() {
		// The database is started before the connection is taken, so every DAO in the test works
		// on the started database.
		Database.startDatabase();
		conn = ConnectionFactory.getCurrentConnection();
	}

	@After
	public void fecha() throws Exception {
		// Closes the connection abre took, so it is not carried into the next test.
		ConnectionFactory.closeCurrentConnection();
	}

	/**
	 * The returned programme carries the id that salva assigned, which the tests then pass to
	 * busca, lista and remove.
	 */
	private Programa programa(String nome) {
		Programa p = new Programa();
		p.setNome(nome);
		p.setDescricao("sobre " + nome);
		new ProgramaDao(conn).salva(p);
		return p;
	}

	private Visitante visitante(String nome) {
		Visitante v = new Visitante();
		v.setNome(nome);
		v.setEmail(nome + "@mail.example");
		v.setSenha("s3nha");
		new VisitanteDao(conn).salva(v);
		return v;
	}

	/**
	 * Nothing stops the same visitor rating a programme twice; mediaDeAvaliacoes relies on that to
	 * get two values.
	 */
	private Avaliacao avalia(Programa p, Visitante v, int valor) {
		Avaliacao a = new Avaliacao();
		a.setPrograma(p);
		a.setVisitante(v);
		a.setValor(valor);
		new AvaliacaoDao(conn).salva(a);
		return a;
	}

	@Test
	public void emissoraEExibicoes() {
		EmissoraDao dao = new EmissoraDao(conn);
		Emissora e = new Emissora();
		e.setNome("Canal Um");
		dao.salva(e);
		Programa p = programa("Jornal");

		ExibicaoDao exibicaoDao = new ExibicaoDao(conn);
		Exibicao x = new Exibicao();
		x.setEmissora(e);
		x.setPrograma(p);
		x.setClassificacao(Classificacao.MAIOR_14);
		// The showing starts one hour ahead (3600000 ms) and ends two hours ahead, so
		// proximasExibicoesDe counts it as upcoming.
		x.setInicio(new Date(System.currentTimeMillis() + 3600000L));
		x.setFim(new Date(System.currentTimeMillis() + 7200000L));
		exibicaoDao.salva(x);

		Emissora lida = dao.busca(e.getId());
		assertEquals("Canal Um", lida.getNome());
		assertEquals(1, lida.getExibicoes().size());
		Exibicao lidaX = lida.getExibicoes().get(0);
		assertEquals("Jornal", lidaX.getPrograma().getNome());
		assertEquals(Classificacao.MAIOR_14, lidaX.getClassificacao());
		assertEquals(1, exibicaoDao.proximasExibicoesDe(p).size());

		// Changed on the copy read back; the check after atualiza reads the row again, so it
		// proves the new classification was stored.
		lidaX.setClassificacao(Classificacao.MAIOR_18);
		assertTrue(exibicaoDao.atualiza(lidaX));
		assertTrue(exibicaoDao.busca(x.getId()).isImproprioParaMenores());

		e.setNome("Canal Dois");
		assertTrue(dao.atualiza(e));
		assertEquals("Canal Dois", dao.busca(e.getId()).getNome());
		// lista takes a raw where clause, here e.g. "id = 7", so exactly one row must match.
		assertTrue(dao.lista("id = " + e.getId()).size() == 1);

		// removing the station takes its showings with it
		assertTrue(dao.remove(e));
		// After remove, busca yields null rather than throwing.
		assertNull(dao.busca(e.getId()));
		assertNull(exibicaoDao.busca(x.getId()));
	}

	@Test
	public void programaComComentariosEAvaliacoes() {
		Programa p = programa("Novela");
		Visitante v = visitante("maria");
		ComentarioDao comentarioDao = new ComentarioDao(conn);
		// criaComentario only builds the comment tied to p and v; it is stored by the separate
		// salva call.
		Comentario c = v.criaComentario(p, "gostei");
		comentarioDao.salva(c);
		Avaliacao a = avalia(p, v, 4);

		ProgramaDao dao = new ProgramaDao(conn);
		Programa lido = dao.busca(p.getId());
		assertEquals("gostei", lido.getComentarios().get(0).getDescricao());
		assertEquals("maria", lido.getComentarios().get(0).getVisitante().getNome());
		assertEquals(4, lido.getAvaliacoes().get(0).getValor());

		c.setDescricao("mudei de ideia");
		assertTrue(comentarioDao.atualiza(c));
		assertEquals("mudei de ideia", comentarioDao.busca(c.getId()).getDescricao());
		a.setValor(2);
		assertTrue(new AvaliacaoDao(conn).atualiza(a));
		assertEquals(2, new AvaliacaoDao(conn).busca(a.getId()).getValor());

		p.setNome("Novela das oito");
		assertTrue(dao.atualiza(p));
		// The renamed programme is read through lista instead of busca, so both read paths see the
		// update.
		assertEquals("Novela das oito", dao.lista("id = " + p.getId()).get(0).getNome());

		// removing the programme takes its comments and ratings with it
		assertTrue(dao.remove(p));
		assertNull(dao.busca(p.getId()));
		assertNull(comentarioDao.busca(c.getId()));
		assertNull(new AvaliacaoDao(conn).busca(a.getId()));
	}

	@Test
	public void visitanteLoginAtualizacaoERemocao() {
		Visitante v = visitante("jose");
		Programa p = programa("Debate");
		new ComentarioDao(conn).salva(v.criaComentario(p, "bom"));
		VisitanteDao dao = new VisitanteDao(conn);

		Visitante login = new Visitante();
		login.setEmail("jose@mail.example");
		login.setSenha("s3nha");
		// On a match of email and password, existeUnico also fills the login object, whose id is
		// checked next.
		assertTrue(dao.existeUnico(login));
		assertEquals(v.getId(), login.getId());
		login.setSenha("errada");
		// Same email with a wrong password must not match.
		assertFalse(dao.existeUnico(login));

		v.setNome("Jose Souza");
		assertTrue(dao.atualiza(v));
		assertEquals("Jose Souza", dao.busca(v.getId()).getNome());

		assertTrue(dao.remove(v));
		assertNull(dao.busca(v.getId()));
		// Removing the visitor also removed its comment on p, so listing p's comments returns
		// nothing.
		assertTrue(new ComentarioDao(conn).lista("programa_id = " + p.getId()).isEmpty());
	}

	/** The password is kept salted and hashed; login, and an edit that sends the kept value back, still work. */
	@Test
	public void senhaGuardadaCifrada() throws Exception {
		Visitante v = visitante("lia");
		PreparedStatement stmt = conn.prepareStatement("select senha from Visitante where id = ?");
		stmt.setLong(1, v.getId());
		ResultSet rs = stmt.executeQuery();
		rs.next();
		// The stored column must not contain the typed password anywhere.
		assertFalse(rs.getString(1).contains("s3nha"));
		stmt.close();

		VisitanteDao dao = new VisitanteDao(conn);
		Visitante lido = dao.busca(v.getId());
		lido.setNome("Lia Souza");
		// lido carries the stored password value back into atualiza; the login below shows the
		// original password still matches afterwards.
		assertTrue(dao.atualiza(lido));
		Visitante login = new Visitante();
		login.setEmail("lia@mail.example");
		login.setSenha("s3nha");
		assertTrue(dao.existeUnico(login));
		// existeUnico copies the stored name into the login object, so the edit made above is
		// visible.
		assertEquals("Lia Souza", login.getNome());
	}

	/**
	 * Another request saves a row of the same table between a save's commit and its reading of
	 * the id: each save keeps the id of its own row.
	 */
	@Test
	public void salvaFicaComOIdDaPropriaLinha() throws Exception {
		Programa p = programa("Base");
		Visitante v = visitante("base");
		Emissora e = new Emissora();
		e.setNome("Canal Base");
		new EmissoraDao(conn).salva(e);
		// Two objects per DAO: the first is saved through the spied connection, the second through
		// outra in the middle of that save.
		Emissora[] emissoras = { new Emissora(), new Emissora() };
		Programa[] programas = { new Programa(), new Programa() };
		Visitante[] visitantes = { new Visitante(), new Visitante() };
		Exibicao[] exibicoes = { new Exibicao(), new Exibicao() };
		Avaliacao[] avaliacoes = { new Avaliacao(), new Avaliacao() };
		for (int i = 0; i < 2; i++) {
			emissoras[i].setNome("Canal " + i);
			programas[i].setNome("Programa " + i);
			visitantes[i].setNome("v" + i);
			visitantes[i].setEmail("v" + i + "@mail.example");
			visitantes[i].setSenha("s");
			// Showings and ratings reuse the station, programme and visitor saved above, so their
			// references point at existing rows.
			exibicoes[i].setEmissora(e);
			exibicoes[i].setPrograma(p);
			exibicoes[i].setClassificacao(Classificacao.LIVRE);
			avaliacoes[i].setPrograma(p);
			avaliacoes[i].setVisitante(v);
		}
		DatabaseProperties db = DatabaseProperties.getInstance();
		// A second, independent connection built from the same properties plays the other request;
		// the finally block closes it even if an assertion fails.
		Connection outra = DriverManager.getConnection(db.getUrl(), db.getUserName(), db.getPassword());
		try {
			salvaComOutroNoMeio(outra, EmissoraDao.class, emissoras);
			salvaComOutroNoMeio(outra, ProgramaDao.class, programas);
			salvaComOutroNoMeio(outra, VisitanteDao.class, visitantes);
			salvaComOutroNoMeio(outra, ExibicaoDao.class, exibicoes);
			salvaComOutroNoMeio(outra, ComentarioDao.class, v.criaComentario(p, "um"), v.criaComentario(p, "outro"));
			salvaComOutroNoMeio(outra, AvaliacaoDao.class, avaliacoes);
		} finally {
			outra.close();
		}
	}

	/** Saves par[0] through conn while par[1] is saved through outra right after that commit. */
	private <T extends Identifiable> void salvaComOutroNoMeio(Connection outra, Class<? extends AbstractDao<T>> tipo,
			final T... par) throws Exception {
		// The DAO is built reflectively through its constructor that takes a Connection, here
		// bound to outra.
		final AbstractDao<T> daOutra = tipo.getConstructor(Connection.class).newInstance(outra);
		// A second DAO of the same type runs over a spy of conn; right after its commit, the
		// runnable saves par[1] through outra, so a foreign row lands before par[0]'s id is read.
		tipo.getConstructor(Connection.class).newInstance(espia(null, new Runnable() {
			public void run() {
				daOutra.salva(par[1]);
			}
		})).salva(par[0]);
		// The DAO's class name labels the failure, so a clash shows which DAO picked up the other
		// row's id.
		assertFalse(tipo.getSimpleName(), par[0].getId().equals(par[1].getId()));
	}

	/** Removing a programme or a visitor closes every statement it prepared. */
	@Test
	public void remocaoFechaOsComandos() throws Exception {
		Programa p = programa("Breve");
		Visitante v = visitante("breve");
		List<Statement> preparados = new ArrayList<Statement>();
		// Both removals record their statements into the same list, checked together below.
		assertTrue(new ProgramaDao(espia(preparados, null)).remove(p));
		assertTrue(new VisitanteDao(espia(preparados, null)).remove(v));
		for (Statement s : preparados)
			assertTrue(s.isClosed());
	}

	/**
	 * conn through a proxy that keeps each statement it prepares in preparados and runs
	 * depoisDoCommit after each commit; either may be null.
	 */
	private Connection espia(final List<Statement> preparados, final Runnable depoisDoCommit) {
		// The proxy implements only Connection; every call is forwarded to conn, and only its
		// results and the method name are inspected.
		return (Connection) Proxy.newProxyInstance(DaoTest.class.getClassLoader(),
				new Class<?>[] { Connection.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
						// The real call runs first, so a commit is complete before the callback
						// runs.
						Object r = method.invoke(conn, args);
						if (preparados != null && r instanceof Statement)
							preparados.add((Statement) r);
						// For the race test this saves the other row after this transaction has
						// committed but before the DAO continues.
						if (depoisDoCommit != null && method.getName().equals("commit"))
							depoisDoCommit.run();
						return r;
					}
				});
	}

	@Test
	public void mediaDeAvaliacoes() {
		Programa p = programa("Filme");
		// With no ratings the average is NaN, as from 0/0, not zero.
		assertTrue(Double.isNaN(new ProgramaDao(conn).busca(p.getId()).getMediaDeAvaliacoes()));
		Visitante v = visitante("ana");
		avalia(p, v, 3);
		avalia(p, v, 4);
		// Two ratings of 3 and 4 give (3 + 4) / 2 = 3.5.
		assertEquals(3.5, new ProgramaDao(conn).busca(p.getId()).getMediaDeAvaliacoes(), 1e-9);
	}

	@Test
	public void melhoresProgramasDaEmissoraPelaMedia() {
		Emissora e = new Emissora();
		e.setNome("Canal Tres");
		new EmissoraDao(conn).salva(e);
		Programa fraco = programa("Fraco");
		Programa bom = programa("Bom");
		Visitante v = visitante("rui");
		avalia(fraco, v, 1);
		avalia(bom, v, 5);
		for (Programa p : new Programa[] { fraco, bom }) {
			Exibicao x = new Exibicao();
			x.setEmissora(e);
			x.setPrograma(p);
			x.setClassificacao(Classificacao.LIVRE);
			new ExibicaoDao(conn).salva(x);
		}
		// Ordered by average rating, highest first: "Bom" (5) comes before "Fraco" (1).
		List<Programa> melhores = e.getMelhoresProgramas();
		assertEquals("Bom", melhores.get(0).getNome());
		assertEquals("Fraco", melhores.get(1).getNome());
		// the request's shared connection stays open for the DAOs that come after
		assertEquals("Canal Tres", new EmissoraDao(ConnectionFactory.getCurrentConnection()).busca(e.getId()).getNome());
	}

	@Test
	public void campoObrigatorioVazioViraMensagem() {
		Emissora e = new Emissora();
		e.setDescricao("sem nome");
		Map<String, Object> atributos = new HashMap<String, Object>();
		try {
			// An Emissora with no name must make salva throw DAOException.
			new EmissoraDao(conn).salva(e);
			// Reached only when salva did not throw; the AssertionError is not caught by the
			// DAOException handler.
			throw new AssertionError("salvou sem nome");
		} catch (DAOException ex) {
			ErrorHandler.add(ex, new Output(requisicao(atributos)));
		}
		// The message list stored under "errors" prints in brackets; the expected text reads "Não
		// pode ser nulo: NOME".
		assertEquals("[N\u00e3o pode ser nulo: NOME]", String.valueOf(atributos.get("errors")));
	}

	/** An exception with no message is reported by its class name. */
	@Test
	public void erroSemMensagem() {
		Map<String, Object> atributos = new HashMap<String, Object>();
		ErrorHandler.add(new UnsupportedOperationException(), new Output(requisicao(atributos)));
		// With no message, the reported text is the exception's full class name.
		assertEquals("[java.lang.UnsupportedOperationException]", String.valueOf(atributos.get("errors")));
	}

	/** A request that only keeps attributes. */
	private static HttpServletRequest requisicao(final Map<String, Object> atributos) {
		// Only setAttribute and getAttribute do anything, backed by the given map, so the test
		// reads what ErrorHandler stored.
		return (HttpServletRequest) Proxy.newProxyInstance(DaoTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("setAttribute"))
							atributos.put((String) args[0], args[1]);
						else if (method.getName().equals("getAttribute"))
							return atributos.get(args[0]);
						// setAttribute and every other method fall through to null.
						return null;
					}
				});
	}
}
