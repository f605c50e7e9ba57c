package br.ime.usp.mac5855.struts;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;

/**
 * <p>Interceptor que realiza a autorização do acesso ao sistema, ou seja,
 * controla se o usuário logado é o administrador ou não. O interceptor
 * deve funcionar como um "porteiro" que só permite o acesso se o usuário
 * estiver logado.</p>
 *
 */
public class AutorizacaoInterceptor implements Interceptor
{
    public void destroy()
    {
        
    }

    public void init()
    {
        
    }

    /**
     * Only the presence of the "administrador" session key is checked; any non-null value passes.
     * "login" must be a result mapped for every action using this interceptor.
     */
    public String intercept(ActionInvocation invocation) throws Exception
    {
        /* obtém o administrador logado (se existir) */
        Object admin = invocation.getInvocationContext().getSession().get("administrador");
        
        /* se não existir, vai para a página de login */
        if(admin == null) return "login";

        /* do contrário continua normalmente */
        return invocation.invoke();
    }

}
