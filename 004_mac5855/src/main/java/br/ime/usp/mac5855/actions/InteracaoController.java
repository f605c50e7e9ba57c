/*
 * Visitor actions on a program. comenta saves a comment and redirects to that program's detail
 * page. avalia saves a rating and writes a JSON reply with the program's average rating. Both take
 * the visitor from the "visitante" session attribute rather than from request fields, so a visitor
 * cannot be named in the request.
 */
package br.ime.usp.mac5855.actions;

import br.ime.usp.mac5855.controller.Controller;
import br.ime.usp.mac5855.dao.AvaliacaoDao;
import br.ime.usp.mac5855.dao.ComentarioDao;
import br.ime.usp.mac5855.dao.ProgramaDao;
import br.ime.usp.mac5855.db.ConnectionFactory;
import br.ime.usp.mac5855.modelo.Avaliacao;
import br.ime.usp.mac5855.modelo.Comentario;
import br.ime.usp.mac5855.modelo.Visitante;
import br.ime.usp.mac5855.view.ErrorHandler;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller(name = "interacao", shouldBeLoggedInAs = "visitante")
public class InteracaoController {

    public String comenta(Comentario c, HttpServletRequest request){
        c.setVisitante((Visitante) request.getSession().getAttribute("visitante"));
        if(c.getVisitante() == null){
            ErrorHandler.add("Precisa estar logado como visitante para postar", request);
        } else {
            ComentarioDao dao = new ComentarioDao(ConnectionFactory.getCurrentConnection());
            dao.salva(c);
        }
        // The redirect is built whether or not the comment was saved, so the bound comment must
        // carry a programa id. For example, programa.id=7 gives
        // "redirect:home.detalhes.action?programa.id=7".
        return "redirect:home.detalhes.action?programa.id="+c.getPrograma().getId();
    }


    /**
     * The JSON body is written straight to the response, and an empty string is returned. The
     * average comes from reloading the program after the save and is placed inside quotes, so it
     * arrives as a JSON string such as "4.5".
     */
    public String avalia(Avaliacao a, HttpServletRequest request, HttpServletResponse response) throws IOException {
        a.setVisitante((Visitante)request.getSession().getAttribute("visitante"));
        response.setContentType("application/json");
        if(a.getVisitante() == null){
            response.getWriter().println("{\"status\": \"erro\", \"msg\": \"Precisa estar logado como visitante para avaliar\"}");
        } else {
            try {
                AvaliacaoDao avaliacaoDao = new AvaliacaoDao(ConnectionFactory.getCurrentConnection());
                avaliacaoDao.salva(a);
                ProgramaDao programaDao = new ProgramaDao(ConnectionFactory.getCurrentConnection());
                double media = programaDao.busca(a.getPrograma().getId()).getMediaDeAvaliacoes();
                response.getWriter().println("{\"status\": \"ok\", \"avaliacaoMedia\": \""+media+"\"}");
            } catch (Exception e) {
                // A failure in either the save or the reload is only printed to the log. The
                // client gets a generic error message.
                e.printStackTrace();
                response.getWriter().println("{\"status\": \"erro\", \"msg\": \"Algum problema técnico ocorreu, tenta mais tarde\"}");
            }
        }
        return "";
    }
}
