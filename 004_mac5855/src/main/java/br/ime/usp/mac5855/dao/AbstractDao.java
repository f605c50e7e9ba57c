package br.ime.usp.mac5855.dao;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Classe abstrata que conecta com o Banco de dados,
 * e fornece todos os métodos necessários para manter os mantemos
 * persistentes.
 */
public abstract class AbstractDao<T> {

	private Connection conn;

	
	public AbstractDao(Connection conn){
		this.conn = conn;
	}
	
	/**
	 * Retorna a conexão com o banco de dados.
	 * @return A conexão com o banco de dados.
	 */
	Connection getConnection() {
		return conn;
	}

	/**
	 * Fecha todos os parâmetros se não forem nulos.
	 * @param rs	Um ResultSet.
	 * @param stmt	Um Statement.
	 * @param conn	Uma conexão com o banco de dados.
	 * @throws java.sql.SQLException
	 */
	void closeAll(ResultSet rs, Statement stmt, Connection conn) throws SQLException {
		SQLException exception = null;
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
				exception = sqle;
			}
		}
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
				exception = sqle;
			}
		}
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
				exception = sqle;
			}
		}
		if (exception != null)
			throw exception;
	}

	
	/**
	 * Fecha a conexão com o banco de dados.
	 * @throws DAOException
	 */
	public void close() throws DAOException {
		try {
			if (conn != null)
				conn.close();
		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		}
	}

	/**
	 * Coloca (set) os lazy lists na entidade T,
	 * utilizando introspection para chamar os DAOs apropriados.
	 * @param obj	Objeto a ter as listas lazy setadas.
	 * @param criterio	Critério para selecionar objetos nas listas lazy.
	 */
	protected final <D> void colocaLazyLists(T obj, String criterio) {
		Class<?> clazz = obj.getClass();
		for (Field f : clazz.getDeclaredFields()) {
			if (f.getType().equals(java.util.List.class)) {
				try {
					Class<?> c = (Class<?>) ((ParameterizedType) f.getGenericType())
							.getActualTypeArguments()[0];
					String daoClass = "br.ime.usp.mac5855.dao."
							+ c.getSimpleName() + "Dao";
					@SuppressWarnings("unchecked")
					AbstractDao<D> dao = (AbstractDao<D>) Class
							.forName(daoClass).getConstructor(Connection.class)
							.newInstance(conn);
					LazyList<D> l = new LazyList<D>(dao, criterio);
					f.setAccessible(true);
					f.set(obj, l);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Salva o objeto no banco de dados.
	 * @param object	Objeto que será salvo.
	 * @throws DAOException Se algum problema ocorrer com o banco.
	 */
	public abstract void salva(T object) throws DAOException;

	
	/**
	 * Busca o elemento no banco de dados dado seu id.
	 * @param id	O id do elemento.
	 * @return		O elemento desejado.
	 * @throws DAOException Se algum problema ocorrer com o banco.
	 */
	public abstract T busca(Long id) throws DAOException;

	
	/**
	 * Pega da lista toda a lista do tipo T armazenada no banco.
	 * @return	A lista desejada.
	 * @throws DAOException Se algum problema ocorrer com o banco.
	 */
	public final List<T> lista() throws DAOException {
		return lista("");
	}

	/**
	 * Pega da lista toda a lista do tipo T armazenada no banco dado um critério.
	 * @param criterio	Critério para a seleção dos elementos no banco.
	 * @return	A lista desejada.
	 * @throws DAOException Se algum problema ocorrer com o banco.
	 */
	public abstract List<T> lista(String criterio) throws DAOException;

	/**
	 * Remove o objeto do banco.
	 * @param object	Objeto a ser removido.
	 * @return	Se a operação foi concluída ou não.
	 * @throws DAOException Se algum problema ocorrer com o banco.
	 */
	public abstract boolean remove(T object) throws DAOException;

	/**
	 * Atualiza o objeto no banco.
	 * @param object	Objeto a ser atualizado.
	 * @return	Se a operação foi concluída ou não.
	 * @throws DAOException Se algum problema ocorrer com o banco.
	 */
	public abstract boolean atualiza(T object) throws DAOException;
}
