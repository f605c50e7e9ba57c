/*
 * Keeps Programa rows in the database through JDBC on the connection from getConnection. busca and
 * lista turn rows into Programa objects, salva inserts one and then reads the id the database
 * generated for it, atualiza rewrites descricao and nome, and remove deletes a program together
 * with its Avaliacao, Comentario and Exibicao rows. After loading, saving or updating a Programa,
 * the methods call colocaLazyLists with the condition "programa_id = <id>". Every SQLException,
 * including one raised while closing, is rethrown wrapped in DAOException.
 */
package br.ime.usp.mac5855.dao;

import br.ime.usp.mac5855.modelo.Programa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProgramaDao extends AbstractDao<Programa> {
	/**
	 * The ? placeholders are filled by position, so UPDATE takes descricao, nome and then the id.
	 */
	private static final String SAVE = "insert into Programa (descricao, nome) values (?,?)";
	private static final String LOAD = "select * from Programa where id = ?";
	private static final String GET_ID = "call identity()";
	private static final String GET_ALL = "select * from Programa";
	private static final String DELETE = "delete from Programa where id = ?";
	private static final String UPDATE = "update Programa set descricao = ?, nome = ? where id = ?";
	private static final String DELETE_CHILD_COMENTARIO = "delete from Comentario where programa_id = ?";
	private static final String DELETE_CHILD_AVALIACAO = "delete from Avaliacao where programa_id = ?";
	private static final String DELETE_CHILD_EXIBICAO = "delete from Exibicao where programa_id = ?";

	public ProgramaDao(Connection conn) {
		super(conn);
	}

	/**
	 * Returns null when no row has the id; a found Programa with id 7 gets its lazy lists for
	 * "programa_id = 7".
	 */
	@Override
	public Programa busca(Long id) throws DAOException {
		Connection c = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Programa p = null;
		try {
			stmt = c.prepareStatement(LOAD);
			stmt.setLong(1, id);
			rs = stmt.executeQuery();

			if (rs.next()) {
				p = new Programa();
				p.setId(rs.getLong("id"));
				p.setDescricao(rs.getString("descricao"));
				p.setNome(rs.getString("nome"));
				colocaLazyLists(p, "programa_id = " + p.getId());
			}

			return p;

		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		} finally {
			try {
				closeAll(rs, stmt, null);
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	@Override
	public void salva(Programa p) throws DAOException {
		Connection c = getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = c.prepareStatement(SAVE);
			stmt.setString(1, p.getDescricao());
			stmt.setString(2, p.getNome());
			stmt.execute();
			// Closed and set to null so the finally block closes only the GET_ID statement and
			// does not close this one a second time.
			stmt.close();
			stmt = null;
			c.commit();

			// recuperando o id
			stmt = c.prepareStatement(GET_ID);
			// identity() is read right after the insert on the same connection to get the
			// generated id; if it returns no row, p keeps its old id and gets no lazy lists.
			ResultSet rs = stmt.executeQuery();

			if (rs.next()) {
				p.setId(rs.getLong(1));
				colocaLazyLists(p, "programa_id = " + p.getId());
			}
			rs.close();

		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		} finally {
			try {
				closeAll(null, stmt, null);
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}

		}
	}

	@Override
	public boolean atualiza(Programa p) throws DAOException {
		Connection c = getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = c.prepareStatement(UPDATE);
			stmt.setString(1, p.getDescricao());
			stmt.setString(2, p.getNome());
			stmt.setLong(3, p.getId());
			// count is 1 when the id exists and 0 when it does not, so an unknown id gives false
			// rather than an exception.
			int count = stmt.executeUpdate();
			c.commit();
			colocaLazyLists(p, "programa_id = " + p.getId());
			return (count == 1);

		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		} finally {
			try {
				closeAll(null, stmt, null);
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	@Override
	public List<Programa> lista(String where) throws DAOException {
		Connection c = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Programa> lista = new ArrayList();
		try {
			// A null or empty where lists every program; any other text is appended as is, so
			// "nome = 'X'" gives "select * from Programa WHERE nome = 'X'" and must be a valid SQL
			// condition.
			String s = GET_ALL
					+ ((where != null && !("".equals(where))) ? (" WHERE "
							+ where) : "");
			stmt = c.prepareStatement(s);
			rs = stmt.executeQuery();

			while (rs.next()) {
				Programa p = new Programa();
				p.setId(rs.getLong("id"));
				p.setDescricao(rs.getString("descricao"));
				p.setNome(rs.getString("nome"));
				colocaLazyLists(p, "programa_id = " + p.getId());
				lista.add(p);
			}
			return lista;

		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		} finally {
			try {
				closeAll(rs, stmt, null);
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

	@Override
	public boolean remove(Programa p) throws DAOException {
		Connection c = getConnection();
		PreparedStatement stmt = null;
		// Child rows go first so no Avaliacao, Comentario or Exibicao row keeps the programa_id of
		// a removed program; one commit after the last delete covers all four statements.
		try {
			// remove as avaliacoes
			stmt = c.prepareStatement(DELETE_CHILD_AVALIACAO);
			stmt.setLong(1, p.getId());
			stmt.executeUpdate();
			stmt.close();

			// remove os comentarios
			stmt = c.prepareStatement(DELETE_CHILD_COMENTARIO);
			stmt.setLong(1, p.getId());
			stmt.executeUpdate();
			stmt.close();

			// remove as exibicoes
			stmt = c.prepareStatement(DELETE_CHILD_EXIBICAO);
			stmt.setLong(1, p.getId());
			stmt.executeUpdate();
			stmt.close();

			// remove o programa
			stmt = c.prepareStatement(DELETE);
			stmt.setLong(1, p.getId());
			int count = stmt.executeUpdate();
			c.commit();
			return (count == 1);

		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		} finally {
			try {
				closeAll(null, stmt, null);
			} catch (SQLException sqle) {
				throw new DAOException(sqle);
			}
		}
	}

}
