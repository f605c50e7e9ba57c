/*
 * Admin-only CRUD for Programa. Every action is inherited from AbstractCRUD, backed by a
 * ProgramaDao on the connection ConnectionFactory currently provides.
 */
package br.ime.usp.mac5855.actions;

import br.ime.usp.mac5855.controller.Controller;
import br.ime.usp.mac5855.dao.ProgramaDao;
import br.ime.usp.mac5855.db.ConnectionFactory;
import br.ime.usp.mac5855.modelo.Programa;

@Controller(name = "programa", shouldBeLoggedInAs = "administrador")
public class ProgramaController extends AbstractCRUD<Programa> {

    public ProgramaController() {
        super(new ProgramaDao(ConnectionFactory.getCurrentConnection()));
    }

}
