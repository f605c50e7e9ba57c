/*
 * Handles visitor login and self-registration. efetuaLogin accepts credentials when
 * VisitanteDao.existeUnico confirms them. Registration reuses VisitanteController's novo and salva
 * but shows login/cadastro.jsp in place of their views.
 */
package br.ime.usp.mac5855.actions;

import br.ime.usp.mac5855.controller.Controller;
import br.ime.usp.mac5855.controller.Output;
import br.ime.usp.mac5855.dao.VisitanteDao;
import br.ime.usp.mac5855.db.ConnectionFactory;
import br.ime.usp.mac5855.modelo.Visitante;
import br.ime.usp.mac5855.view.ErrorHandler;

@Controller(name = "login")
public class VisitanteLoginController {

    public void formulario(){}

    public String efetuaLogin(Visitante v, Output out) {
        VisitanteDao dao = new VisitanteDao(ConnectionFactory.getCurrentConnection());
        if(dao.existeUnico(v)){
            // The object stored in the session is the submitted one, not a record reloaded from
            // the database.
            out.addToSession("visitante", v);
            return "redirect:home.index.action";
        }
        ErrorHandler.add("E-mail ou senha incorretos", out);
        return "login/formulario.jsp";
    }


    public String novoVisitante(Output out) {
        // novo is called only to fill the Output with labels, a blank model and combo lists. Its
        // returned view is ignored.
        new VisitanteController().novo(out);
        return "login/cadastro.jsp";
    }

    public String salvaVisitante(Visitante v, Output out) {
        // Clearing the id means this always inserts, even if the request carried an id.
        v.setId(null);
        String ret = new VisitanteController().salva(v, out);
        // a failed save returns the form view instead of a redirect
        if(ret.contains("formulario")){
            return "login/cadastro.jsp";
        } else {
            return "redirect:login.formulario.action";
        }
    }
}
