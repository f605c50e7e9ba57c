package br.ime.usp.mac5855.jpa;

import java.sql.Connection;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.hibernate.Session;

/**
 * <p>Utilitário para o gerenciamento das conexões do JPA.</p>
 * 
 */
public class JPAUtil {
    /**
     * O armazenamento local das "EntityManagers" no estilo "thread-local".
     */
    private static ThreadLocal<EntityManager> cache = new ThreadLocal<EntityManager>();
    
    /**
     * A instância do "EntityManagerFactory".
     */
    private static EntityManagerFactory entityManagerFactory = Persistence.createEntityManagerFactory("CatalogoOnline");

    /**
     * Cria ou retorna o "EntityManager" atual.
     *
     * @return Um instância novinha em folha caso não exista o "EntityManager". Caso exista ele retorna o existente.
     */
    public static EntityManager getCurrentEntityManager()
    {
        // There is one EntityManager per thread. It is created on the first call and reused until
        // closeCurrentEntityManager clears it.
        EntityManager em;
        if(cache.get() == null) /* ainda não existe... */ {
            em = entityManagerFactory.createEntityManager();
            cache.set(em); /* guardar */
        } else /* já existe */ {
            em = cache.get(); /* recuperar */
        }
        return em;
    }
    
    /**
     * Obtém a conexão do EntityManager atual.
     *
     * @return A conexão associada ao atual EntityManager.
     */
    public static Connection getCurrentConnection()
    {
        // The delegate is cast to a Hibernate Session, so this works only when Hibernate is the
        // JPA provider. The connection returned is the one that session uses.
        Session session = (Session) getCurrentEntityManager().getDelegate();
        return session.connection();
    }
    
    /**
     * Fecha o EntityManager atual.
     */
    public static void closeCurrentEntityManager()
    {
        EntityManager em = cache.get();
        if(em != null) /* se estiver habilitada */ {
            try {
                // An EntityManager that is already closed is skipped, because closing it again
                // would throw IllegalStateException.
                if(em.isOpen())
                    em.close();
            } finally {
                // The slot is cleared even if close throws, so the next request served by this
                // thread gets a new EntityManager instead of a stale one.
                cache.set(null);
            }
        }
        /* Observação: a instância do EntityManagerFactory continua inalterada e é reutilizada
           nas próximas requisições. Cada requisição possui seu próprio EntityManager. */
    }
}
