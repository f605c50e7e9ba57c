/*
 * Maps Avaliacao objects to rows of the Avaliacao table over the connection held by AbstractDao,
 * with one method each for insert, load by id, filtered listing, update and delete. Reading a row
 * also loads its Programa and Visitante through ProgramaDao and VisitanteDao on the same
 * connection. Every loaded, saved or updated object gets its List fields replaced by lazy lists
 * filtered on "avaliacao_id = <id>". Writes commit on that shared connection, and only statements
 * and result sets are closed, so the connection stays open for the caller and the other DAOs.
 */
package br.ime.usp.mac5855.dao;

import br.ime.usp.mac5855.modelo.Avaliacao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO para Avaliacao. Essa classe se comunica com o banco de dados
 * para procurar e modificar avaliações.
 */
public class AvaliacaoDao extends AbstractDao<Avaliacao> {

	private static final String SAVE = "insert into Avaliacao (data, valor, programa_id, visitante_id) values (?,?,?,?)";
	private static final String LOAD = "select * from Avaliacao where id = ?";
	/**
	 * Run right after the insert is committed in salva, to fetch the id the database generated for
	 * the new row.
	 */
	private static final String GET_ID = "call identity()";
	private static final String GET_ALL = "select * from Avaliacao";
	private static final String DELETE = "delete from Avaliacao where id = ?";
	private static final String UPDATE = "update Avaliacao set data = ?, valor = ?, programa_id = ?, visitante_id = ? where id = ?";

	/**
	 * Instancia um novo AvaliacaoDao, com uma conexão com o banco de dados.
	 * @param conn A conexão que o objeto terá.
	 */
	public AvaliacaoDao(Connection conn) {
		super(conn);
	}

	/**
	 * Returns null when no row matches. The id is copied from the argument rather than read from
	 * the row, and the result set stays open while the nested DAO lookups run on the same
	 * connection.
	 */
	@Override
	public Avaliacao busca(Long id) throws DAOException {
		Connection c = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Avaliacao a = null;
		try {
			stmt = c.prepareStatement(LOAD);
			stmt.setLong(1, id);
			rs = stmt.executeQuery();
			if (rs.next()) {
				a = new Avaliacao();
				a.setId(id);
				a.setValor(rs.getInt("valor"));
				a.setData(new java.util.Date((rs.getTimestamp("data")).getTime()));
				a.setPrograma(new ProgramaDao(c).busca(rs.getLong("programa_id")));
				a.setVisitante(new VisitanteDao(c).busca(rs.getLong("visitante_id")));
				
				// For example, id 7 gives every lazy list the criterion "avaliacao_id = 7".
				colocaLazyLists(a, "avaliacao_id = " +  a.getId());	//Coloco listas LAZY
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		} finally {
			try{
				// Passing a null connection keeps the shared connection open.
				closeAll(rs, stmt, null);
			}catch(SQLException sqle){
				throw new DAOException(sqle);
			}
		}
		return a;
	}

	@Override
	public void salva(Avaliacao a) throws DAOException {
		Connection c = getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = c.prepareStatement(SAVE);
			// A missing date defaults to now and is written back to the object, so the caller sees
			// the stored value.
			if (a.getData() == null)
				a.setData(new java.util.Date());
			stmt.setTimestamp(1, new java.sql.Timestamp(
					a.getData().getTime()));
			stmt.setInt(2, a.getValor());
			// Programa and visitante must be set here; unlike atualiza, there is no null fallback.
			stmt.setLong(3, a.getPrograma().getId());
			stmt.setLong(4, a.getVisitante().getId());
			stmt.execute();
			stmt.close();

			// Nulled so the finally block does not close this statement again if commit or the
			// next prepare fails.
			stmt = null;
			c.commit();
			
			// When a generated id comes back, it is set on the object and the lazy lists are
			// attached.
			stmt = c.prepareStatement(GET_ID);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				a.setId(rs.getLong(1));
				colocaLazyLists(a, "avaliacao_id = " + a.getId());
			}
			rs.close();
		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		} finally {
			try{
				closeAll(null, stmt, null);
			}catch(SQLException sqle){
				throw new DAOException(sqle);
			}
		}
	}

	@Override
	public boolean atualiza(Avaliacao a) throws DAOException {
		Connection c = getConnection();
		PreparedStatement stmt = null;
		boolean foi = false;
		try {
			stmt = c.prepareStatement(UPDATE);
			stmt.setTimestamp(1, new java.sql.Timestamp(a.getData()
					.getTime()));
			stmt.setInt(2, a.getValor());
			// A seguir checo se o programa e visitante não foram setados,
			// se não foram eu sete null
			if (a.getPrograma() != null) {
				stmt.setLong(3, a.getPrograma().getId());
			} else {
				// A missing programa or visitante clears that foreign key instead of failing.
				stmt.setNull(3, Types.INTEGER);
			}
			if (a.getVisitante() != null) {
				
				stmt.setLong(4, a.getVisitante().getId());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			
			stmt.setLong(5, a.getId());
			int atualizados = stmt.executeUpdate();
			c.commit();
			colocaLazyLists(a, "avaliacao_id = " +  a.getId());
			// True only when exactly one row had this id.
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
	public List<Avaliacao> lista(String criterio) throws DAOException {
		Connection c = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Avaliacao> avaliacoes = new ArrayList<Avaliacao>();
		try {
			// A null or empty criterion lists all rows. Otherwise it is appended as raw SQL, e.g.
			// "programa_id = 3" yields "select * from Avaliacao WHERE programa_id = 3".
			criterio = ((criterio != null && !"".equals(criterio)) ? " WHERE "
					+ criterio
					: "");
			
			stmt = c.prepareStatement(GET_ALL + criterio);
			rs = stmt.executeQuery();
			while (rs.next()) {
				Avaliacao a = new Avaliacao();
				a.setId(rs.getLong("id"));
				a.setValor(rs.getInt("valor"));
				a.setData(new java.util.Date((rs.getTimestamp("data")).getTime()));
				a.setPrograma(new ProgramaDao(c).busca(rs.getLong("programa_id")));
				a.setVisitante(new VisitanteDao(c).busca(rs.getLong("visitante_id")));
				
				colocaLazyLists(a, "avaliacao_id = " + a.getId());
				avaliacoes.add(a);
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		} finally {
			try{
				closeAll(rs, stmt, null);
			}catch(SQLException sqle){
				throw new DAOException(sqle);
			}
		}
		return avaliacoes;
	}

	@Override
	public boolean remove(Avaliacao a) throws DAOException {
		Connection c = getConnection();
		PreparedStatement stmt = null;
		boolean foi = false;
		try {
			stmt = c.prepareStatement(DELETE);
			stmt.setLong(1, a.getId());
			int numRemovidos = stmt.executeUpdate();
			stmt.close();
			stmt = null;
			c.commit();
			// True only if exactly one row was deleted.
			foi = (numRemovidos == 1);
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
	
}
