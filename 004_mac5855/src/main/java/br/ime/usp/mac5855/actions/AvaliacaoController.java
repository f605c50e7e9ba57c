/*
 * Admin-only CRUD for Avaliacao, inheriting every action from AbstractCRUD with an AvaliacaoDao on
 * the current connection. Its three-argument salva stamps the current date and the visitor stored
 * in the session before handing over to AbstractCRUD.salva.
 */
package br.ime.usp.mac5855.actions;

import br.ime.usp.mac5855.controller.Controller;
import br.ime.usp.mac5855.controller.Output;
import br.ime.usp.mac5855.dao.AvaliacaoDao;
import br.ime.usp.mac5855.db.ConnectionFactory;
import br.ime.usp.mac5855.modelo.Avaliacao;
import br.ime.usp.mac5855.modelo.Visitante;
import br.ime.usp.mac5855.view.ErrorHandler;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

@Controller(name = "avaliacao", shouldBeLoggedInAs = "administrador")
public class AvaliacaoController extends AbstractCRUD<Avaliacao> {

    public AvaliacaoController() {
        super(new AvaliacaoDao(ConnectionFactory.getCurrentConnection()));
    }

    public String salva(Avaliacao t, Output out, HttpServletRequest request) {
        // The date is set on every call, so any date that came with the request is replaced,
        // including on updates.
        t.setData(new Date());
        t.setVisitante((Visitante) request.getSession().getAttribute("visitante"));
        if(t.getVisitante() == null){
            ErrorHandler.add("Precisa estar logado como visitante", out);
        }
        return super.salva(t, out);
    }
}
