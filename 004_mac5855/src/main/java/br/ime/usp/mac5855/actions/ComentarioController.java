/*
 * Admin-only CRUD for Comentario, inheriting every action from AbstractCRUD with a ComentarioDao
 * on the current connection. Its three-argument salva stamps the current date and the session's
 * visitor before handing over to AbstractCRUD.salva.
 */
package br.ime.usp.mac5855.actions;

import br.ime.usp.mac5855.controller.Controller;
import br.ime.usp.mac5855.controller.Output;
import br.ime.usp.mac5855.dao.ComentarioDao;
import br.ime.usp.mac5855.db.ConnectionFactory;
import br.ime.usp.mac5855.modelo.Comentario;
import br.ime.usp.mac5855.modelo.Visitante;
import br.ime.usp.mac5855.view.ErrorHandler;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

@Controller(name = "comentario", shouldBeLoggedInAs = "administrador")
public class ComentarioController extends AbstractCRUD<Comentario> {

    public ComentarioController() {
        super(new ComentarioDao(ConnectionFactory.getCurrentConnection()));
    }

    public String salva(Comentario t, Output out, HttpServletRequest request) {
        // The date is overwritten on every call, both inserts and updates, so a submitted date is
        // never kept.
        t.setData(new Date());
        t.setVisitante((Visitante) request.getSession().getAttribute("visitante"));
        if(t.getVisitante() == null){
            ErrorHandler.add("Precisa estar logado como visitante", out);
        }
        return super.salva(t, out);
    }
}
