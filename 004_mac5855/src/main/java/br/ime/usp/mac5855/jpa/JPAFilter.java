package br.ime.usp.mac5855.jpa;

import br.ime.usp.mac5855.db.Database;

import java.io.IOException;

import javax.persistence.EntityTransaction;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * <p>Filtro para fazer o gerenciamento das transações JPA.</p>
 *
 */
public class JPAFilter implements Filter
{
    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain fc) throws IOException, ServletException
    {
        // Asking for the transaction creates this thread's EntityManager in JPAUtil, and the
        // finally block below closes it.
        EntityTransaction transaction = JPAUtil.getCurrentEntityManager().getTransaction();
        /* iniciar a transação... */
        transaction.begin();

        try
        {
            /* executa a requisição... */
            fc.doFilter(request,response);

            /* faz commit... */
            transaction.commit();
        } catch(Exception e) {
            /* se der erro faz rollback... */
            e.printStackTrace();
            // Rollback runs only while the transaction is still active, since JPA throws
            // IllegalStateException on rollback of an inactive one; then the exception goes on to
            // the container, which answers with an error status.
            if(transaction.isActive()) transaction.rollback();
            throw new ServletException(e);
        } finally {
            /* fecha o EntityManager atual */
            JPAUtil.closeCurrentEntityManager();
        }
    }

    /**
     * The tables are set up once, before this filter handles any request.
     */
    @Override
    public void init(FilterConfig fc) throws ServletException
    {
        /* garantir que as tabelas estejam criadas... */
        Database.startDatabase();
    }

    @Override
    public void destroy()
    {
        
    }
}
