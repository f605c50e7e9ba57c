package br.ime.usp.mac5855.struts;

import br.ime.usp.mac5855.dao.ProgramaDao;
import br.ime.usp.mac5855.modelo.Programa;

import com.opensymphony.xwork2.ActionSupport;

import java.util.Arrays;

/**
 * Action que cadastra o programa no banco de dados ou ainda atualiza o cadastro
 * de algum programa silenciosamente. Se o programa não existe ele é cadastrado no
 * banco de dados. Se o programa já existe, as informações dele são atualizadas.
 *
 */
public class SalvaProgramaAction extends ActionSupport
{
    private Programa programa;
    
    /** 
     * DAO que permite acesso ao banco de dados para manipular informações 
     * referentes aos programas cadastrados.
     */
    private ProgramaDao programaDao;

    @Override
    public String execute()
    {
        try 
        {
            // A null id means a new record, which is inserted. Any non-null id sent by the form is
            // treated as an update of that row. The boolean returned by atualiza is ignored.
            if (programa.getId() == null) 
            {
                programaDao.salva(programa);
            }
            else 
            {
                programaDao.atualiza(programa);
            }
            
            return "ok";
        }
        catch (Exception e) 
        {
            /* se der erro vai para a página de erro */
            e.printStackTrace();
            // The exception message becomes the only action error, and the "invalid" result is
            // returned for any failure from either branch.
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
