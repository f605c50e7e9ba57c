package br.ime.usp.mac5855.struts;

import br.ime.usp.mac5855.dao.ProgramaDao;
import br.ime.usp.mac5855.modelo.Programa;

import com.opensymphony.xwork2.ActionSupport;

import java.util.Arrays;

/**
 * Action chamada para remover um programa. O programa já está carregado,
 * faltando apenas removê-lo.
 *
 */
public class RemoverProgramaAction extends ActionSupport
{
    private Programa programa;
    
    /** 
     * DAO que permite acesso ao banco de dados para manipular informações 
     * referentes aos programas.
     */
    private ProgramaDao programaDao;

    /**
     * Remove o programa.
     *
     * @return "ok" se a remoção foi feita, "invalid" em caso de erro.
     */
    @Override
    public String execute()
    {
        // The boolean returned by remove is ignored, so "ok" is returned even when it reports
        // false. Only an exception leads to "invalid", including a NullPointerException when
        // programa or programaDao was never set.
        try 
        {
           /* remove o programa do banco */
           programaDao.remove(programa);
           return "ok";
        } 
        catch (Exception e) 
        {
            /* se der erro vai para a página de erro */
            e.printStackTrace();
            // The exception message becomes the only action error shown on the error page.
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
