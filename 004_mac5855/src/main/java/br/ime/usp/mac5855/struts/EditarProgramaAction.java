package br.ime.usp.mac5855.struts;

import br.ime.usp.mac5855.dao.ProgramaDao;
import br.ime.usp.mac5855.modelo.Programa;

import com.opensymphony.xwork2.ActionSupport;

import java.util.Arrays;

/**
 * Action chamada para editar um programa. Detalhe, nenhuma edição é feita nessa ação. 
 * Essa ação é apenas um passo anterior à exibição da JSP de edição,
 * na qual será feita a edição do programa de fato.
 *
 */
public class EditarProgramaAction extends ActionSupport
{
    private Programa programa;
    
    /** 
     * DAO que permite acesso ao banco de dados para manipular informações 
     * referentes aos programas.
     */
    private ProgramaDao programaDao;
    
    @Override
    public String execute()
    {
        try 
        {
            // The programa holding the id must already be set from the request. A null programa
            // throws NullPointerException, which leads to "invalid". The submitted object is
            // replaced by the loaded one.
            programa = programaDao.busca(programa.getId());
            return "ok";
        } 
        catch (Exception e) 
        {
            // The exception message becomes the only action error shown on the error page.
            e.printStackTrace();
            /* se der erro vai para a página de erro */
            setActionErrors(Arrays.asList(e.getMessage()));
            return "invalid";
        }        
    }
    
    public void setPrograma(Programa p)
    {
        this.programa = p;
    }
    
    public Programa getPrograma()
    {
        return this.programa;
    }
    
    public void setProgramaDao(ProgramaDao programaDao)
    {
        this.programaDao = programaDao;
    }
}
