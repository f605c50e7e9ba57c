package br.ime.usp.mac5855.dao;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * <p>DAO JDBC abstrato.</p>
 *
 * @param <T> A classse manipulada nesse DAO.
 */
public abstract class AbstractJdbcDao<T> implements Dao<T>
{
    /**
     * A conexão com o banco utilizada pelos métodos dessa classe.
     */
    private Connection conn;
    
    /**
     * <p>O construtor recebe a conexão que será utilizada, permitindo facilmente
     * que vários DAOs diferentes compartilhem a mesma transação.</p>
     *
     * @param conn A conexão atual.
     */
    public AbstractJdbcDao(Connection conn)
    {
        // The connection is stored as given, not opened or checked here; closing it is left to
        // close() or the caller.
        this.conn = conn;
    }
    
    /**
     * Retorna a conexão atual para que subclasses possam cria Statements para fazer pesquisas.
     *
     * @return A conexão atual.
     */
    Connection getConnection()
    {
        return conn;
    }
    
    /**
     * <p>Tenta fechar separadamente e tão completamente quanto possível os objetos que não são null.
     * Se forem gerados uma ou mais exceções, a última é relançada após todas as tentativas de fechamento.</p>
     *
     * @param rs O ResultSet a ser fechado, se não for null.
     * @param stmt O Statament a ser fechado, se não for null.
     * @param conn A conexão a ser fechada, se não for null.
     * @throws SQLException Last SQLException generated when attempting to close the objects.
     */
    void closeAll(ResultSet rs, Statement stmt, Connection conn) throws SQLException
    {
        // Every non-null object is closed even if an earlier close failed. Only the last exception
        // is rethrown; earlier ones are only printed.
        SQLException exception = null;
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
                exception = e;
            }
        }
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
                exception = e;
            }
        }
        if(conn != null) {
            try {
                conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
                exception = e;
            }
        }
        if(exception != null) {
            throw exception;
        }
    }            
    
    /**
     * Fecha a conexão utilizada por esse DAO, o que na prática acaba com a transação. Ao utilizar esse DAO em uma
     * JSP/Servlet deve-se lembrar de chamar esse método no final da transação.
     *
     * @throws DAOException
     */
    public void close() throws DAOException
    {
        // A DAO built with a null connection closes nothing. Otherwise this closes the connection
        // for every DAO sharing it.
        if (conn == null) return;
        try {
            conn.close();
        } catch(SQLException e) {
            throw new DAOException(e);
        }
    }
    
    /**
     * Método utilizado para colocar objetos LazyList que implementam lazy loading nas entidades lidas pela aplicação.
     *
     * @param <D> Tipo da classe da lerada pela entidade.
     * @param object A entidade que terá suas listas lidas com lazy loading.
     * @param restriction A restrição ("WHERE") a ser utilizada para recuperar a lista completa.
     */
    protected final <D> void colocaLazyLists(T object, String restriction)
    {
        // The runtime class of the entity is scanned, so only fields declared on that exact class
        // are replaced; inherited List fields are left as they are.
        Class<D> clazz = (Class<D>) object.getClass();

        /* Perceba que usamos getDeclaredFields e não getFields. Isso porque queremos manter os campos privados do
           objeto, apenas transformando-os de listas cheias em listas carregadas "lazily". */
        for(Field f : clazz.getDeclaredFields())
        {
            // Only fields whose declared type is exactly List qualify; a field typed ArrayList or
            // Collection is skipped.
            if(f.getType().equals(List.class))
            {
                try
                {
                    // The DAO is found by naming convention: a List<Programa> field needs a class
                    // br.ime.usp.mac5855.dao.ProgramaDao with a public constructor taking a
                    // Connection. A raw List field fails the cast here.
                    String listType = ((Class<D>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0]).getSimpleName();
                    String daoName = "br.ime.usp.mac5855.dao."+listType+"Dao";
                    // The new DAO gets this DAO's connection, so the lazy loads run on the same
                    // connection as the entity that was read.
                    Dao<D> dao = (Dao<D>) Class.forName(daoName).getConstructor(Connection.class).newInstance(conn);
                    LazyList<D> list = new LazyList<D>(dao,restriction);
                    // This is needed because the fields are normally private.
                    f.setAccessible(true);
                    f.set(object,list);
                } catch(Exception e) {
                    // Any failure is only printed; that field keeps its current value and the loop
                    // goes on with the next field.
                    e.printStackTrace();
                }
            }
        }
    }
    
    @Override
    public abstract void salva(T object) throws DAOException;

    @Override
    public abstract T busca(Long id) throws DAOException;

    /**
     * Equivale a lista("").
     *
     * @return A lista de objetos persistidos.
     * @throws DAOException
     */
    @Override
    public final List<T> lista() throws DAOException
    {
        return lista("");
    }

    @Override
    public abstract List<T> lista(String restriction) throws DAOException;
    
    /**
     * Remove o objeto passado como parâmetro.
     *
     * @param object O objeto a ser removido.
     * @return true se a remoção foi bem sucedida.
     * @throws DAOException
     */
    @Override
    public abstract boolean remove(T object) throws DAOException;
    
    /**
     * Atualiza o objeto passado como argumento.
     * 
     * @param object O objeto a ser atualizado no banco.
     * @return true se a atualização foi bem sucedida.
     * @throws DAOException 
     */
    @Override
    public abstract boolean atualiza(T object) throws DAOException;
}
