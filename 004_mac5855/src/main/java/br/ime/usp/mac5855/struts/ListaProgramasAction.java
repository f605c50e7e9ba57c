package br.ime.usp.mac5855.struts;

import br.ime.usp.mac5855.dao.ProgramaDao;
import br.ime.usp.mac5855.modelo.Programa;

import java.util.List;

/**
 * Action que lista os programas que estão cadastrados.
 *
 */
public class ListaProgramasAction
{
    /**
     * O DAO utilizado para consultar o banco de dados.
     */
    private ProgramaDao programaDao;
    
    /**
     * Essa ação apenas prepara a JSP, nenhum procecessamento é feito aqui.
     * 
     * @return "ok"
     */
    public String execute()
    {
        // Nothing is loaded here; the list comes from getLista.
        return "ok";
    }
    
    /**
     * Esse getter é o responsável por transmitir a lista de programas cadastrados.
     *
     * @return A lista completa dos programas cadastrados.
     */
    public List<Programa> getLista()
    {
        // The query runs each time the view reads this property, not in execute. A DAO exception
        // is raised while the view is being rendered.
        return programaDao.lista();
    }
    
    /**
     * Configura o DAO de programas.
     *
     * @param programaDao O DAO de programas.
     */
    public void setProgramaDao(ProgramaDao programaDao)
    {
        this.programaDao = programaDao;
    }
}
