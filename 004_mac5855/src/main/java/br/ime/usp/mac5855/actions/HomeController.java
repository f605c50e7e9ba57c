/*
 * Public pages that need no login. index puts every emissora in the Output. detalhes loads the
 * program with the given id together with its upcoming showings. Each action opens its own DAOs on
 * the current connection.
 */
package br.ime.usp.mac5855.actions;

import br.ime.usp.mac5855.controller.Controller;
import br.ime.usp.mac5855.controller.Output;
import br.ime.usp.mac5855.dao.EmissoraDao;
import br.ime.usp.mac5855.dao.ExibicaoDao;
import br.ime.usp.mac5855.dao.ProgramaDao;
import br.ime.usp.mac5855.db.ConnectionFactory;
import br.ime.usp.mac5855.modelo.Programa;

@Controller(name = "home")
public class HomeController {

    public void index(Output out){
        EmissoraDao emissoraDao = new EmissoraDao(ConnectionFactory.getCurrentConnection());
        out.add("emissoras", emissoraDao.lista());
    }

    /**
     * Only the bound program's id is used to reload the full Programa. The bound object itself is
     * passed to proximasExibicoesDe.
     */
    public void detalhes(Programa p, Output out) {
        ProgramaDao dao = new ProgramaDao(ConnectionFactory.getCurrentConnection());
        out.add("programa", dao.busca(p.getId()));
        ExibicaoDao exibicaoDao = new ExibicaoDao(ConnectionFactory.getCurrentConnection());
        out.add("proximasExibicoes", exibicaoDao.proximasExibicoesDe(p));
    }
}
