/*
 * Reads and writes comments in the Comentario table, each tied to a programa and a visitante. It
 * uses the connection passed to the constructor, which is shared with the ProgramaDao and
 * VisitanteDao instances it creates to resolve those two references. Every object it returns or
 * saves has its List fields set to lazy lists built by colocaLazyLists with the criterion
 * "comentario_id = <id>". Inserts, updates and deletes call commit on the shared connection. The
 * finally blocks close only statements and result sets, never the connection, and any close
 * failure is rethrown as a DAOException.
 */
package br.ime.usp.mac5855.dao;

import br.ime.usp.mac5855.modelo.Comentario;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Dao de comentário. Se conecta com o banco e procura ou modifica
 * comentários associados a programas. 
 */
public class ComentarioDao extends AbstractDao<Comentario> {

	private static final String SAVE = "insert into Comentario (data, descricao, programa_id, visitante_id) values (?,?,?,?)";
	private static final String LOAD = "select * from Comentario where id = ?";
	/**
	 * Queried after the insert commit to learn the id the database assigned to the new comment.
	 */
	private static final String GET_ID = "call identity()";
	private static final String GET_ALL = "select * from Comentario";
	private static final String UPDATE = "update Comentario set data = ?, descricao = ?, programa_id = ?, visitante_id = ? where id = ?";
	private static final String DELETE = "delete from Comentario where id = ?";

	/**
	 * Instancia um novo ComentarioDao, dado uma conexão com o banco de dados.
	 * @param conn A conexão com o banco de dados.
	 */
	public ComentarioDao(Connection conn) {
		super(conn);
	}

	/**
	 * Returns null if no row has this id. Unlike AvaliacaoDao.busca, the id is read back from the
	 * row's own column.
	 */
	@Override
	public Comentario busca(Long id) throws DAOException {
		Connection c = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Comentario comentario = null;

		try {
			stmt = c.prepareStatement(LOAD);
			stmt.setLong(1, id);
			rs = stmt.executeQuery();
			if (rs.next()) {
				comentario = new Comentario();
				comentario.setId(rs.getLong("id"));
				comentario.setData(new java.util.Date((rs
						.getTimestamp("data")).getTime()));
				comentario.setDescricao(rs.getString("descricao"));
				// Nested lookups run on the same connection while this result set is still open.
				comentario.setPrograma(new ProgramaDao(getConnection()).busca(rs.getLong("programa_id")));
				comentario.setVisitante(new VisitanteDao(getConnection()).busca(rs.getLong("visitante_id")));
				// For example, id 12 gives the lazy lists the criterion "comentario_id = 12".
				colocaLazyLists(comentario, "comentario_id = " + comentario.getId());
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		}finally {
			try{
				// A null connection argument leaves the shared connection open for later calls.
				closeAll(rs, stmt, null);
			}catch(SQLException sqle){
				throw new DAOException(sqle);
			}
		}
		return comentario;
	}

	@Override
	public void salva(Comentario comentario) throws DAOException {
		Connection c = getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = c.prepareStatement(SAVE);

			// A null date is replaced by the current time on the object itself, so the caller's
			// instance reflects what was stored.
			if (comentario.getData() == null)
				comentario.setData(new java.util.Date());

			stmt.setTimestamp(1, new java.sql.Timestamp(comentario.getData()
					.getTime()));
			stmt.setString(2, comentario.getDescricao());
			// Both programa and visitante must already be set and carry ids; a null reference
			// fails here, unlike atualiza.
			stmt.setLong(3, comentario.getPrograma().getId());
			stmt.setLong(4, comentario.getVisitante().getId());
			stmt.execute();
			
			stmt.close();
			// Cleared so the finally block does not try to close the already closed insert
			// statement if commit or the GET_ID prepare fails.
			stmt = null;
			c.commit();
			
			stmt = c.prepareStatement(GET_ID);
			ResultSet rs = stmt.executeQuery();

			// The object only receives its id and lazy lists if the identity query returns a row.
			if (rs.next()) {
				comentario.setId(rs.getLong(1));
				colocaLazyLists(comentario, "comentario_id = " + comentario.getId());
			}
			
			rs.close();
		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		}finally {
			try{
				closeAll(null, stmt, null);
			}catch(SQLException sqle){
				throw new DAOException(sqle);
			}
		}
	}

	@Override
	public boolean atualiza(Comentario comentario) throws DAOException {
		Connection c = getConnection();
		PreparedStatement stmt = null;
		boolean foi = false;
		try {
			stmt = c.prepareStatement(UPDATE);
			stmt.setTimestamp(1, new java.sql.Timestamp(comentario.getData().getTime()));
			stmt.setString(2, comentario.getDescricao());
			
			// A seguir checo se o programa e visitante não foram setados,
			// se não foram eu	sete null
			if (comentario.getPrograma() != null) {
				stmt.setLong(3, comentario.getPrograma().getId());
			} else {
				// A missing programa or visitante writes NULL into its foreign key column rather
				// than failing.
				stmt.setNull(3, Types.INTEGER);
			}
			if (comentario.getVisitante() != null) {
				
				stmt.setLong(4, comentario.getVisitante().getId());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			
			stmt.setLong(5, comentario.getId());
			int atualizados = stmt.executeUpdate();
			c.commit();
			
			// Lazy lists are rebuilt after the commit, with the same id-based criterion as in
			// busca.
			colocaLazyLists(comentario, "comentario_id = " + comentario.getId());

			// True only when exactly one row matched the id; zero means nothing was updated.
			foi = (atualizados == 1);
		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		} finally {
			try{
				closeAll(null, stmt, null);
			}catch(SQLException sqle){
				throw new DAOException(sqle);
			}
		}
		return foi;
	}

	@Override
	public List<Comentario> lista(String criterio) throws DAOException {
		Connection c = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Comentario> comentarios = new ArrayList<Comentario>();
		try {
			// Null or empty means no WHERE clause and all comments are listed. Anything else is
			// appended verbatim, e.g. "visitante_id = 4" becomes "select * from Comentario WHERE
			// visitante_id = 4".
			criterio = ((criterio != null && !"".equals(criterio)) ? " WHERE "
					+ criterio : "");
			
			stmt = c.prepareStatement(GET_ALL + criterio);
			
			rs = stmt.executeQuery();
			while (rs.next()) {
				Comentario comentario = new Comentario();
				comentario.setId(rs.getLong("id"));
				comentario.setData(new java.util.Date((rs.getTimestamp("data"))
						.getTime()));
				comentario.setDescricao(rs.getString("descricao"));
				// Each row triggers two extra queries, one for the programa and one for the
				// visitante.
				comentario.setPrograma(new ProgramaDao(getConnection()).busca(rs.getLong("programa_id")));
				comentario.setVisitante(new VisitanteDao(getConnection()).busca(rs.getLong("visitante_id")));
				colocaLazyLists(comentario, "comentario_id = " + comentario.getId());
				comentarios.add(comentario);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		}finally {
			try{
				closeAll(rs, stmt, null);
			}catch(SQLException sqle){
				throw new DAOException(sqle);
			}
		}
		
		return comentarios;
	}

	@Override
	public boolean remove(Comentario comentario) throws DAOException {
		Connection c = getConnection();
		PreparedStatement stmt = null;
		boolean foi = false;
		try {
			stmt = c.prepareStatement(DELETE);
			stmt.setLong(1, comentario.getId());
			int numRemovidos = stmt.executeUpdate();
			c.commit();
			// True only if exactly one row was deleted. Here the statement is left set, so the
			// finally block is what closes it.
			foi = (numRemovidos == 1);
		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		}finally {
			try{
				closeAll(null, stmt, null);
			}catch(SQLException sqle){
				throw new DAOException(sqle);
			}
		}
		return foi;
	}

}
