/*
 * Generic create, read, update and delete actions for one model type. Each action fills an Output
 * with labels and data, works through the DAO passed in by the subclass, and returns either a JSP
 * path or a "redirect:" string. The model class is read once at construction from the subclass's
 * generic argument. New instances, annotation lookups, combo option lists and redirect names all
 * come from that class. Errors are recorded with ErrorHandler and the form is shown again.
 */
package br.ime.usp.mac5855.actions;

import br.ime.usp.mac5855.controller.Controller;
import br.ime.usp.mac5855.controller.Output;
import br.ime.usp.mac5855.dao.AbstractDao;
import br.ime.usp.mac5855.db.ConnectionFactory;
import br.ime.usp.mac5855.modelo.Identifiable;
import br.ime.usp.mac5855.view.Campo;
import br.ime.usp.mac5855.view.ErrorHandler;
import br.ime.usp.mac5855.view.Modelo;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractCRUD<T extends Identifiable> {

    private final AbstractDao<T> dao;
    private Class<?> actualType;

    /**
     * The cast holds only when the concrete class extends AbstractCRUD directly with a concrete
     * type argument, as in EmissoraController extends AbstractCRUD<Emissora>. A further subclass
     * of a controller would yield a plain Class from getGenericSuperclass and throw
     * ClassCastException.
     */
    AbstractCRUD(AbstractDao<T> dao) {
        this.dao = dao;
        // model class taken from the subclass's generic argument
        this.actualType = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public String novo(Output out){
        jogaConfiguracoesNo(out);
        try {
            // This needs an accessible no-argument constructor on the model. If it fails, the
            // error is recorded and the form is still shown without objetoModelo.
            out.add("objetoModelo", actualType.newInstance());
        } catch (Exception e) {
            ErrorHandler.add(e, out);
        }
        return mostraFormulario(out);
    }

    public String edita(T t, Output out){
        jogaConfiguracoesNo(out);
        try {
            // Only the id of the bound object is used. The full record is reloaded so the form
            // shows the stored values rather than the request fields.
            Long id = t.getId();
            T completo = dao.busca(id);
            out.add("objetoModelo", completo);
        } catch (Exception e) {
            ErrorHandler.add(e, out);
        }
        return mostraFormulario(out);
    }

    public String salva(T t, Output out) {
        jogaConfiguracoesNo(out);
        try {
            // A null id means a new record and is inserted. Any other id updates the existing row.
            if (t.getId() == null) {
                dao.salva(t);
            } else {
                dao.atualiza(t);
            }
        } catch (Exception e) {
            ErrorHandler.add(e, out);
            // The submitted object goes back to the form so the user's input is kept after an
            // error.
            out.add("objetoModelo", t);
            return mostraFormulario(out);
        }
        return redirectParaLista();
    }

    /**
     * No Output is taken here, so no labels are set and DAO exceptions are not caught.
     */
    public String remove(T t){
        dao.remove(t);
        return redirectParaLista();
    }

    public String lista(Output out){
        jogaConfiguracoesNo(out);
        List<T> lista = dao.lista();
        out.add("lista", lista);
        return "crud/lista.jsp";
    }

    protected void jogaConfiguracoesNo(Output out){
        if(actualType.isAnnotationPresent(Modelo.class)){
            Modelo m = actualType.getAnnotation(Modelo.class);
            out.add("nomeModel", m.singular());
            out.add("nomeModelPlural", m.plural());
        }
        if(this.getClass().isAnnotationPresent(Controller.class)){
            Controller controller = this.getClass().getAnnotation(Controller.class);
            out.add("nomeController", controller.name());
        }
    }

    /**
     * For example, Emissora becomes "redirect:emissora.lista.action". This only works while each
     * controller's name equals its model's simple name with a lowercase first letter.
     */
    private String redirectParaLista() {
        String className = actualType.getSimpleName();
        String controller = className.substring(0,1).toLowerCase() + className.substring(1);
        return "redirect:" + controller + ".lista"+".action";
    }

    /**
     * Each field marked as a COMBO gets its option list stored under the field name. Enum types
     * list their values(). Other types list every row from the DAO named after the type, so a
     * Programa field uses br.ime.usp.mac5855.dao.ProgramaDao built with the current connection. A
     * failure on one field is recorded and the loop goes on to the next field.
     */
    protected String mostraFormulario(Output out){
        for (Field f : actualType.getDeclaredFields()) {
            Campo campo = f.getAnnotation(Campo.class);
            if(campo != null && campo.tipo() == Campo.Tipo.COMBO){
                try {
                    if(f.getType().isEnum()){
                        Object[] values = (Object[]) f.getType().getMethod("values").invoke(null);
                        out.add(f.getName(), Arrays.asList(values));
                    } else {
                        // DAO found by naming convention: <FieldType>Dao
                        String daoName = "br.ime.usp.mac5855.dao."+f.getType().getSimpleName() + "Dao";
                        Class<? extends AbstractDao> daoClass = (Class<? extends AbstractDao>) Class.forName(daoName);
                        AbstractDao<?> instance = daoClass.getConstructor(Connection.class).newInstance(ConnectionFactory.getCurrentConnection());
                        List<?> lista = instance.lista();
                        out.add(f.getName(), lista);
                    }
                } catch (Exception e) {
                    ErrorHandler.add(e, out);
                }
            }
        }
        return "crud/formulario.jsp";
    }

}
