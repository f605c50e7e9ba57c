/*
 * Keeps Visitante rows through JDBC and stores passwords only as salted PBKDF2 hashes. salva and
 * atualiza hash senha with cifra before writing it, and existeUnico checks an email and a plain
 * password by rehashing the password with each stored salt in proximo. busca and lista return the
 * stored hash in senha, and remove deletes a visitor after its Avaliacao and Comentario rows.
 * After loading, saving or updating a Visitante the methods call colocaLazyLists with
 * "visitante_id = <id>", and SQLExceptions are rethrown wrapped in DAOException.
 */
package br.ime.usp.mac5855.dao;

import br.ime.usp.mac5855.modelo.Visitante;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class VisitanteDao extends AbstractDao<Visitante> {
	private static final String SAVE = "insert into Visitante (nome,email,senha,cadastradoEm) values (?,?,?,?)";
	private static final String LOAD = "select * from Visitante where id = ?";
	private static final String EXISTE_UNICO = "select * from Visitante where email = ?";
	private static final String GET_ID = "call identity()";
	private static final String GET_ALL = "select * from Visitante";
	private static final String DELETE = "delete from Visitante where id = ?";
	private static final String UPDATE = "update Visitante set nome = ?, email = ?, senha = ? where id = ?";
	private static final String DELETE_CHILD_AVALIACAO = "delete from Avaliacao where visitante_id = ?";
	private static final String DELETE_CHILD_COMENTARIO = "delete from Comentario where visitante_id = ?";

	public VisitanteDao(Connection conn) {
		super(conn);
	}

	@Override
	public void salva(Visitante v) throws DAOException {
		Connection c = getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = c.prepareStatement(SAVE);
			stmt.setString(1, v.getNome());
			stmt.setString(2, v.getEmail());
			// Each save draws a fresh random salt, so the same password saved twice gives two
			// different stored strings.
			stmt.setString(3, cifra(v.getSenha()));
			
			// A missing registration date becomes the current time, set on the object as well, so
			// the caller sees the stored value.
			if (v.getCadastradoEm() == null) {
				v.setCadastradoEm(new Date());
			}
			stmt.setTimestamp(4, new Timestamp(v.getCadastradoEm().getTime()));
			
			stmt.execute();
			stmt.close();
			stmt = null;
			c.commit();

			// recuperando o id
			stmt = c.prepareStatement(GET_ID);
			ResultSet rs = stmt.executeQuery();

			if (rs.next()) {
				v.setId(rs.getLong(1));
				colocaLazyLists(v, "visitante_id = " + v.getId());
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
	public Visitante busca(Long id) throws DAOException {

		Connection c = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Visitante v = null;
		try {
			stmt = c.prepareStatement(LOAD);
			stmt.setLong(1, id);
			rs = stmt.executeQuery();

			if (rs.next()) {
				v = new Visitante();
				v.setId(rs.getLong("id"));
				v.setNome(rs.getString("nome"));
				v.setEmail(rs.getString("email"));
				v.setSenha(rs.getString("senha"));
				// Expects cadastradoEm to be non-null in the row; a null column would fail on
				// getTime().
				v.setCadastradoEm(new Date(rs.getTimestamp("cadastradoEm").getTime()));
				colocaLazyLists(v, "visitante_id = " + v.getId());
			}

			return v;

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
	public boolean atualiza(Visitante v) throws DAOException {
		Connection c = getConnection();
		PreparedStatement stmt = null;
		try {
			// o formulario de edicao devolve a senha guardada (ja cifrada) quando nao e trocada
			Visitante guardado = busca(v.getId());
			stmt = c.prepareStatement(UPDATE);
			stmt.setString(1, v.getNome());
			stmt.setString(2, v.getEmail());
			// An incoming senha equal to the stored string is the hash sent back and is kept; any
			// other value is a new password and is hashed, so stored "s:h" with incoming "s:h"
			// stays "s:h", while incoming "nova" stores cifra("nova").
			stmt.setString(3, guardado != null && guardado.getSenha().equals(v.getSenha()) ? v.getSenha() : cifra(v.getSenha()));
			stmt.setLong(4, v.getId());
			int count = stmt.executeUpdate();
			c.commit();
			colocaLazyLists(v, "visitante_id = " + v.getId());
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
	public List<Visitante> lista(String where) throws DAOException {
		Connection c = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Visitante> lista = new ArrayList();
		try {
			String s = GET_ALL
					+ ((where != null && !("".equals(where))) ? (" WHERE "
							+ where) : "");
			stmt = c.prepareStatement(s);
			rs = stmt.executeQuery();

			while (rs.next()) {
				Visitante v = new Visitante();
				v.setId(rs.getLong("id"));
				v.setNome(rs.getString("nome"));
				v.setEmail(rs.getString("email"));
				v.setSenha(rs.getString("senha"));
				v.setCadastradoEm(new Date(rs.getTimestamp("cadastradoEm").getTime()));
				colocaLazyLists(v, "visitante_id = " + v.getId());
				lista.add(v);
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
	public boolean remove(Visitante v) throws DAOException {
		Connection c = getConnection();
		PreparedStatement stmt = null;
		// Avaliacao and Comentario rows of the visitor are deleted before the visitor row, and one
		// commit after the last delete covers all three.
		try {
			// remove as avaliacoes
			stmt = c.prepareStatement(DELETE_CHILD_AVALIACAO);
			stmt.setLong(1, v.getId());
			stmt.executeUpdate();
			stmt.close();
			
			// remove os comentarios
			stmt = c.prepareStatement(DELETE_CHILD_COMENTARIO);
			stmt.setLong(1, v.getId());
			stmt.executeUpdate();
			stmt.close();
			
			// remove o visitante
			stmt = c.prepareStatement(DELETE);
			stmt.setLong(1, v.getId());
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

	/**
	 * Accepts only when exactly one row with v's email has a stored hash matching v's plain senha,
	 * and on a match fills v with that row's id, nome and cadastradoEm. A second match makes it
	 * return false even though v was already filled from the first.
	 */
	public boolean existeUnico(Visitante v) throws DAOException {

		Connection c = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = c.prepareStatement(EXISTE_UNICO);
			stmt.setString(1, v.getEmail());
			rs = stmt.executeQuery();

			boolean encontrado = proximo(rs, v.getSenha());
			if (encontrado) {
				v.setId(rs.getLong("id"));
				v.setNome(rs.getString("nome"));
				v.setCadastradoEm(new Date(rs.getTimestamp("cadastradoEm").getTime()));
			}

			// exatamente um registro encontrado
			return (encontrado && !proximo(rs, v.getSenha()));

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

	/**
	 * Avanca rs ate o proximo visitante cuja senha guardada confere com a senha dada.
	 * @return Se algum foi encontrado.
	 */
	private static boolean proximo(ResultSet rs, String senha) throws SQLException {
		// The hash cannot be searched for in SQL because each stored value has its own salt, so
		// every row with the email is rehashed with its salt and compared.
		while (rs.next()) {
			String guardada = rs.getString("senha");
			// The salt is the Base64 text before the first ':'; a stored senha that is null or has
			// no ':' throws here.
			byte[] sal = Base64.getDecoder().decode(guardada.substring(0, guardada.indexOf(':')));
			// A null senha never matches. The whole stored string is compared with the recomputed
			// one; the salt part is equal by construction, so only the hash decides.
			if (senha != null && MessageDigest.isEqual(guardada.getBytes(), cifra(senha, sal).getBytes()))
				return true;
		}
		return false;
	}

	/**
	 * Cifra a senha com um sal novo; null continua null.
	 */
	private static String cifra(String senha) {
		byte[] sal = new byte[16];
		new SecureRandom().nextBytes(sal);
		return cifra(senha, sal);
	}

	/**
	 * A senha como e guardada: o sal e o hash PBKDF2 da senha, em Base64, separados por ':'.
	 */
	private static String cifra(String senha, byte[] sal) {
		if (senha == null)
			return null;
		try {
			// A 16-byte salt, 65536 iterations and a 256-bit key give 24 Base64 characters of salt
			// and 44 of hash, so a stored senha is 24 + 1 + 44 = 69 characters long.
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
					.generateSecret(new PBEKeySpec(senha.toCharArray(), sal, 65536, 256)).getEncoded();
			return Base64.getEncoder().encodeToString(sal) + ":" + Base64.getEncoder().encodeToString(hash);
		} catch (GeneralSecurityException e) {
			// DAOException must be unchecked, since this method declares no throws; it also
			// carries a missing-algorithm failure.
			throw new DAOException(e);
		}
	}
}
