/*
 * Handles administrator login. efetuaLogin compares the submitted name and password with the
 * servlet context init parameters admin-nome and admin-senha. On a match it stores the
 * Administrador in the session under "administrador", the key the admin-only controllers name in
 * shouldBeLoggedInAs. Otherwise it records an error and shows the login page again.
 */
package br.ime.usp.mac5855.actions;

import br.ime.usp.mac5855.controller.Controller;
import br.ime.usp.mac5855.controller.Output;
import br.ime.usp.mac5855.modelo.Administrador;
import br.ime.usp.mac5855.view.ErrorHandler;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

@Controller(name = "admin")
public class AdminLoginController {

    public void login(){}

    public String efetuaLogin(Administrador a, Output out, HttpServletRequest request){
        // nome e senha do administrador: parametros admin-nome e admin-senha do web.xml
        ServletContext contexto = request.getServletContext();
        if(contexto.getInitParameter("admin-nome").equals(a.getNome()) && contexto.getInitParameter("admin-senha").equals(a.getSenha())){
            out.addToSession("administrador", a);
            return "redirect:admin.index.action";
        }
        ErrorHandler.add("E-mail ou senha incorretos", out);
        return "admin/login.jsp";
    }

    public void index(){

    }
}
