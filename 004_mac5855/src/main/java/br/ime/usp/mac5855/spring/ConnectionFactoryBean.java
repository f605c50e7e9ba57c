/*
 * Exposes the current connection from ConnectionFactory as a Spring bean of type Connection.
 */
package br.ime.usp.mac5855.spring;

import br.ime.usp.mac5855.db.ConnectionFactory;

import java.sql.Connection;

import org.springframework.beans.factory.FactoryBean;

/**
 * <p>Conversor de instância de ConnectionFactory para um Bean.</p>
 *
 * @see ConnectionFactory
 */
public class ConnectionFactoryBean implements FactoryBean
{
    @Override
    public Object getObject() throws Exception
    {
        return ConnectionFactory.getCurrentConnection();
    }

    @Override
    public Class<?> getObjectType()
    {
        return Connection.class;
    }

    @Override
    public boolean isSingleton()
    {
        // Returning false makes Spring call getObject on every lookup instead of caching the first
        // connection.
        return false;
    }
}
