/*
 * Admin-only CRUD for Emissora. Every action comes unchanged from AbstractCRUD, backed by an
 * EmissoraDao on the connection ConnectionFactory currently provides.
 */
package br.ime.usp.mac5855.actions;

import br.ime.usp.mac5855.controller.Controller;
import br.ime.usp.mac5855.dao.EmissoraDao;
import br.ime.usp.mac5855.db.ConnectionFactory;
import br.ime.usp.mac5855.modelo.Emissora;

@Controller(name = "emissora", shouldBeLoggedInAs = "administrador")
public class EmissoraController extends AbstractCRUD<Emissora> {

    public EmissoraController() {
        super(new EmissoraDao(ConnectionFactory.getCurrentConnection()));
    }
}
