/*
 * Maps Exibicao objects to rows of the Exibicao table. Start and end are stored as timestamps, the
 * Classificacao as its enum ordinal, and the emissora and programa as foreign-key ids. Reading a
 * row rebuilds the related Programa and Emissora through ProgramaDao.busca and EmissoraDao.busca
 * on the same connection, so each row read costs two further lookups plus whatever those lookups
 * do. proximasExibicoesDe narrows lista to the future exhibitions of one program by building a
 * restriction string, and each write commits on its own.
 */
package br.ime.usp.mac5855.dao;

import br.ime.usp.mac5855.modelo.Classificacao;
import br.ime.usp.mac5855.modelo.Exibicao;
import br.ime.usp.mac5855.modelo.Programa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExibicaoDao extends AbstractDao<Exibicao>{

	public ExibicaoDao(Connection conn) {
		super(conn);
	}

	private static final String SAVE = "insert into Exibicao (inicio, fim, classificacao, emissora_id, programa_id) values (?,?,?,?,?)";
	private static final String LOAD = "select * from Exibicao where id = ?";
	private static final String GET_ID = "call identity()";
	private static final String GET_ALL = "select * from Exibicao";
	private static final String DELETE = "delete from Exibicao where id = ?";
	private static final String UPDATE = "update Exibicao set inicio = ?, fim = ?, classificacao = ?, emissora_id = ?, programa_id = ? where id = ?";
	
	@Override
	public Exibicao busca(Long id) throws DAOException {
		Connection connection = getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Exibicao exibicao = null;
		try {
			pstmt = connection.prepareStatement(LOAD);
			pstmt.setLong(1, id);
			rs = pstmt.executeQuery();
			//Espera-se que nunca haja mais do que um elemento
			if(rs.next()){
				// Only the first row is used, and null is returned when no row has this id.
				exibicao = new Exibicao();
				exibicao.setId(id);
				// The Programa and Emissora are fetched by fresh DAOs sharing this connection, and
				// a missing one comes back null from their busca.
				exibicao.setPrograma(new ProgramaDao(getConnection()).busca(rs.getLong("programa_id")));
				exibicao.setEmissora(new EmissoraDao(getConnection()).busca(rs.getLong("emissora_id")));
				// The stored timestamp is copied into a java.util.Date by milliseconds; a NULL
				// column makes getTimestamp return null and this line throw.
				exibicao.setInicio(new Date(rs.getTimestamp("inicio").getTime()));
				exibicao.setFim(new Date(rs.getTimestamp("fim").getTime()));
				// The column holds an ordinal, so 2 maps to the third constant. Reordering
				// Classificacao reinterprets stored rows, and a number outside the enum range
				// throws ArrayIndexOutOfBoundsException.
				exibicao.setClassificacao(Classificacao.values()[rs.getInt("classificacao")]);
				colocaLazyLists(exibicao, "exibicao_id = " + exibicao.getId());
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
		return exibicao;
	}

	@Override
	public void salva(Exibicao object) throws DAOException{
		Connection conn = getConnection();
		PreparedStatement pstmt = null;
		try{
			pstmt = conn.prepareStatement(SAVE);
			pstmt.setTimestamp(1, new Timestamp(object.getInicio().getTime()));
			pstmt.setTimestamp(2, new Timestamp(object.getFim().getTime()));
			// Saved as the ordinal, which matches how busca and lista read it back through
			// Classificacao.values().
			pstmt.setInt(3, object.getClassificacao().ordinal());
			// Unlike atualiza, the insert needs both emissora and programa to be set, because
			// their ids are read without a null check.
			pstmt.setLong(4, object.getEmissora().getId());
			pstmt.setLong(5, object.getPrograma().getId());			
			pstmt.execute();
			// Closing and nulling the insert statement leaves the finally block to close only the
			// statement of the id query.
			pstmt.close();
			pstmt = null;
			conn.commit();
			pstmt = conn.prepareStatement(GET_ID);
			ResultSet rs = pstmt.executeQuery();
			// If the id query returns no row the object keeps its old id, and no lazy lists are
			// attached here, unlike busca and lista.
			if(rs.next()){
				object.setId(rs.getLong(1));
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
	public boolean atualiza(Exibicao object) throws DAOException{
		Connection conn = getConnection();
		PreparedStatement pstmt = null;
		try{
			pstmt = conn.prepareStatement(UPDATE);
			pstmt.setTimestamp(1, new Timestamp(object.getInicio().getTime()));
			pstmt.setTimestamp(2, new Timestamp(object.getFim().getTime()));
			pstmt.setInt(3, object.getClassificacao().ordinal());
			// A missing emissora or programa is written as SQL NULL instead of failing.
			if(object.getEmissora() != null)
				pstmt.setLong(4, object.getEmissora().getId());
			else
				pstmt.setNull(4, Types.INTEGER);

			if(object.getPrograma() != null)
				pstmt.setLong(5, object.getPrograma().getId());
			else
				pstmt.setNull(5, Types.INTEGER);
			pstmt.setLong(6, object.getId());
			int rowCount = pstmt.executeUpdate();
			conn.commit();
			// False when no row had this id.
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

	/**
	 * For a program with id 7 the restriction is "programa_id = 7 and inicio > NOW()". Only
	 * exhibitions starting after the database's current time are returned, in whatever order the
	 * database yields them.
	 */
	public List<Exibicao> proximasExibicoesDe(Programa p) throws DAOException {
		return lista("programa_id = " + p.getId() + " and inicio > NOW()");
	}

	@Override
	public List<Exibicao> lista(String restriction) throws DAOException{
		Connection connection = getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<Exibicao> lista = new ArrayList<Exibicao>();
		try {
			// A null or empty restriction means no WHERE clause, and any other text is appended
			// verbatim after WHERE.
			String sql = GET_ALL +
					(restriction == null || "".equals(restriction) ? "" : (" WHERE " + restriction));
			pstmt = connection.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while(rs.next()) {
				Exibicao exibicao = new Exibicao();
				exibicao.setId(rs.getLong("id"));
				// Each row triggers two more busca calls, so N rows make 2N extra lookups.
				exibicao.setPrograma(new ProgramaDao(getConnection()).busca(rs.getLong("programa_id")));
				exibicao.setEmissora(new EmissoraDao(getConnection()).busca(rs.getLong("emissora_id")));
				exibicao.setInicio(new Date(rs.getTimestamp("inicio").getTime()));
				exibicao.setFim(new Date(rs.getTimestamp("fim").getTime()));
				exibicao.setClassificacao(Classificacao.values()[rs.getInt("classificacao")]);
				colocaLazyLists(exibicao, "exibicao_id = " + exibicao.getId());				
				lista.add(exibicao);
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
	public boolean remove(Exibicao object) throws DAOException{
		Connection connection = getConnection();
		PreparedStatement pstmt = null;
		try {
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
