/*
 * Stand-alone check of the DAOs. After creating the schema, it saves a Visitante and a Programa,
 * creates a Comentario from that Visitante on that Programa and saves it. It then reloads the
 * Programa by its id and prints the text, Programa, date and Visitante of each of its comments.
 */
package br.ime.usp.mac5855.db;

import br.ime.usp.mac5855.dao.ComentarioDao;
import br.ime.usp.mac5855.dao.ProgramaDao;
import br.ime.usp.mac5855.dao.VisitanteDao;
import br.ime.usp.mac5855.modelo.Comentario;
import br.ime.usp.mac5855.modelo.Programa;
import br.ime.usp.mac5855.modelo.Visitante;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

public class TesteDB {

	public static void main(String[] args) throws Exception {
		Database.startDatabase();
		// Uses a separate connection from getConnection rather than the thread's current one, and
		// all three DAOs share it.
		Connection conn = ConnectionFactory.getConnection();
		VisitanteDao dao = new VisitanteDao(conn);
		Visitante v = new Visitante();
		v.setCadastradoEm(new Date());
		v.setEmail("joao.silva@mail.example");
		v.setNome("Joao Silva");
		v.setSenha("123456");
		dao.salva(v);
		
		ProgramaDao pdao = new ProgramaDao(conn);
		Programa p = new Programa();
		p.setDescricao("Futebol");
		p.setNome("Globo Esporte");
		pdao.salva(p);

		Comentario com = v.criaComentario(p, "legal!");
		ComentarioDao cdao = new ComentarioDao(conn);
		cdao.salva(com);
		List<Comentario> comentarios = pdao.busca(p.getId()).getComentarios();
		for (Comentario comentario : comentarios) {
			System.out.println(comentario.getDescricao());
			System.out.println(comentario.getPrograma());
			System.out.println(comentario.getData());
			System.out.println(comentario.getVisitante());
		}
		cdao.close();
	}
}
