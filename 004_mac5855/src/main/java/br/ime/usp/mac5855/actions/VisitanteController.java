/*
 * Admin-only CRUD for Visitante. The only change from AbstractCRUD is a salva that stamps the
 * registration date, and VisitanteLoginController also reuses that salva for self-registration.
 */
package br.ime.usp.mac5855.actions;

import br.ime.usp.mac5855.controller.Controller;
import br.ime.usp.mac5855.controller.Output;
import br.ime.usp.mac5855.dao.VisitanteDao;
import br.ime.usp.mac5855.db.ConnectionFactory;
import br.ime.usp.mac5855.modelo.Visitante;

import java.util.Date;

@Controller(name = "visitante", shouldBeLoggedInAs = "administrador")
public class VisitanteController extends AbstractCRUD<Visitante> {

    public VisitanteController() {
        super(new VisitanteDao(ConnectionFactory.getCurrentConnection()));
    }

    /**
     * The id is not checked, so an update also resets cadastradoEm to the current time.
     */
    @Override
    public String salva(Visitante t, Output out) {
        t.setCadastradoEm(new Date());
        return super.salva(t, out);
    }
}
