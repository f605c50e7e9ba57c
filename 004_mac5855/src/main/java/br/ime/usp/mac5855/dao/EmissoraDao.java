/*
 * Maps Emissora objects to rows of the Emissora table over the JDBC connection given to the
 * constructor, and each write method commits its own work. Every read (busca, lista) and most
 * writes (salva, atualiza) end by calling colocaLazyLists with a restriction such as "emissora_id
 * = 5", which ties the object to rows of other tables keyed by its id. salva learns the generated
 * id with a second query run right after the insert. remove clears the Exibicao rows for the
 * emissora before it deletes the emissora itself.
 */
package br.ime.usp.mac5855.dao;

import br.ime.usp.mac5855.modelo.Emissora;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EmissoraDao extends AbstractDao<Emissora>{

	public EmissoraDao(Connection conn) {
		super(conn);
	}

	private static final String SAVE = "insert into Emissora (descricao, nome) values (?,?)";
	private static final String LOAD = "select * from Emissora where id = ?";
	/**
	 * Runs after an insert on the same connection, and the first column of its first row is taken
	 * as the id the database just generated.
	 */
	private static final String GET_ID = "call identity()";
	private static final String GET_ALL = "select * from Emissora";
	private static final String DELETE = "delete from Emissora where id = ?";
	private static final String DELETE_CHILD_EXIBICAO = "delete from Exibicao where emissora_id = ?";
	private static final String UPDATE = "update Emissora set descricao = ?, nome = ? where id = ?";
	
	@Override
	public Emissora busca(Long id) throws DAOException {
		Connection connection = getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Emissora emissora = null;
		try {
			pstmt = connection.prepareStatement(LOAD);
			pstmt.setLong(1, id);
			rs = pstmt.executeQuery();
			//Espera-se que nunca haja mais do que um elemento
			if(rs.next()){
				// Only the first row is read, and when no row has this id the method returns null.
				emissora = new Emissora();
				emissora.setId(id);
				emissora.setDescricao(rs.getString("descricao"));
				emissora.setNome(rs.getString("nome"));
				// The restriction uses the id that was asked for, so for id 5 the text is
				// "emissora_id = 5".
				colocaLazyLists(emissora, "emissora_id = " + id);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		} finally {
			try {
				closeAll(rs, pstmt, null);
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return emissora;
	}

	@Override
	public void salva(Emissora emissora) throws DAOException{
		Connection conn = getConnection();
		PreparedStatement pstmt = null;
		try{
			pstmt = conn.prepareStatement(SAVE);
			pstmt.setString(1, emissora.getDescricao());
			pstmt.setString(2, emissora.getNome());
			pstmt.execute();
			// The insert statement is closed and nulled before the id query so that the finally
			// block, which only sees pstmt, closes the id statement and never closes one twice.
			pstmt.close();
			pstmt = null;
			conn.commit();
			pstmt = conn.prepareStatement(GET_ID);
			ResultSet rs = pstmt.executeQuery();
			// If the id query yields no row, the object keeps whatever id it had and gets no lazy
			// lists.
			if(rs.next()){
				emissora.setId(rs.getLong(1));
				colocaLazyLists(emissora, "emissora_id = " + emissora.getId());
			}
			rs.close();
		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		} finally {
			try {
				closeAll(null, pstmt, null);
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	@Override
	public boolean atualiza(Emissora emissora) throws DAOException{
		Connection conn = getConnection();
		PreparedStatement pstmt = null;
		try{
			pstmt = conn.prepareStatement(UPDATE);
			pstmt.setString(1, emissora.getDescricao());
			pstmt.setString(2, emissora.getNome());
			pstmt.setLong(3, emissora.getId());
			int rowCount = pstmt.executeUpdate();
			conn.commit();
			colocaLazyLists(emissora, "emissora_id = " + emissora.getId());
			// True only when exactly one row matched; an id with no row gives 0 and so false, even
			// though the commit and colocaLazyLists have already run.
			return rowCount == 1;
		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		} finally {
			try {
				closeAll(null, pstmt, null);
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	@Override
	public List<Emissora> lista(String restriction) throws DAOException{
		Connection connection = getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<Emissora> lista = new ArrayList<Emissora>();
		try {
			// A null or empty restriction lists every row; other text is appended as is, so "nome
			// = 'X'" gives "select * from Emissora WHERE nome = 'X'".
			String sql = GET_ALL +
					(restriction == null || "".equals(restriction) ? "" : (" WHERE " + restriction));
			
			pstmt = connection.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while(rs.next()) {
				Emissora emissora = new Emissora();
				emissora.setId(rs.getLong("id"));
				emissora.setDescricao(rs.getString("descricao"));
				emissora.setNome(rs.getString("nome"));
				colocaLazyLists(emissora, "emissora_id = " + emissora.getId());				
				lista.add(emissora);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		} finally {
			try {
				closeAll(rs, pstmt, null);
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return lista;
	}

	@Override
	public boolean remove(Emissora object) throws DAOException{
		Connection connection = getConnection();
		PreparedStatement pstmt = null;
		try {
			// Exibicao rows that reference this emissora are deleted first, so no exhibition is
			// left pointing at a removed id; a single commit follows both statements.
			pstmt = connection.prepareStatement(DELETE_CHILD_EXIBICAO);
			pstmt.setLong(1, object.getId());
			pstmt.executeUpdate();
			// Closed here because the finally block only closes the statement that pstmt holds at
			// the end.
			pstmt.close();
			
			pstmt = connection.prepareStatement(DELETE);
			pstmt.setLong(1, object.getId());
			int rowCount = pstmt.executeUpdate();
			connection.commit();
			return rowCount == 1;
		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		} finally {
			try {
				closeAll(null, pstmt, null);
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
}
