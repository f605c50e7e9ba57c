/*
 * Admin-only CRUD for Exibicao. All actions are inherited from AbstractCRUD and use an ExibicaoDao
 * on the connection ConnectionFactory currently provides.
 */
package br.ime.usp.mac5855.actions;

import br.ime.usp.mac5855.controller.Controller;
import br.ime.usp.mac5855.dao.ExibicaoDao;
import br.ime.usp.mac5855.db.ConnectionFactory;
import br.ime.usp.mac5855.modelo.Exibicao;

@Controller(name = "exibicao", shouldBeLoggedInAs = "administrador")
public class ExibicaoController extends AbstractCRUD<Exibicao> {

    public ExibicaoController() {
        super(new ExibicaoDao(ConnectionFactory.getCurrentConnection()));
    }
}
