/*
 * Backs a form that lists, creates, edits and removes Emissora records. The emissora field holds
 * the object being edited, and edicao tells salvar whether to update it or insert it; editar and
 * cancelarEdicao switch between these two modes. Every method that touches the database takes the
 * thread's current connection and closes it in finally, so each call works on a new connection.
 */
package br.ime.usp.mac5855.jsf;

import br.ime.usp.mac5855.dao.EmissoraDao;
import br.ime.usp.mac5855.db.ConnectionFactory;
import br.ime.usp.mac5855.modelo.Emissora;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIParameter;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

public class EmissoraHandler {
	
	private Emissora emissora = new Emissora();
	
	/**
	 * True from editar until a successful salvar or a cancelarEdicao.
	 */
	private boolean edicao = false;
	
	/**
	 * On success the form resets to a blank Emissora. On failure the entered values and edit mode
	 * are kept and the error is shown as a message. The connection is closed either way.
	 */
	public void salvar(ActionEvent event) {
		try {
			EmissoraDao emissoraDao = new EmissoraDao(ConnectionFactory.getCurrentConnection());
			if (edicao) {
				emissoraDao.atualiza(emissora);
				edicao = false;
			} else {
				emissoraDao.salva(emissora);
			}
			emissora = new Emissora();
		} catch (Exception e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(e.getMessage()));
		} finally {
			try {
				ConnectionFactory.closeCurrentConnection();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void remover(ActionEvent event) {
		// The Emissora to remove comes from a UIParameter named emissoraRemocao, found from the
		// clicked component.
		UIParameter param = (UIParameter) event.getComponent().findComponent("emissoraRemocao");
		Emissora emissora = (Emissora) param.getValue();
		try {
			new EmissoraDao(ConnectionFactory.getCurrentConnection()).remove(emissora);
		} catch (Exception e) {
			// Failures here are only printed; unlike salvar, this method shows no message on the
			// page.
			e.printStackTrace();
		} finally {
			try {
				ConnectionFactory.closeCurrentConnection();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void editar(ActionEvent event) {
		UIParameter param = (UIParameter) event.getComponent().findComponent("emissoraEdicao");
		this.emissora = (Emissora) param.getValue();
		edicao = true;
	}
	
	public void cancelarEdicao(ActionEvent event) {
		emissora = new Emissora();
		edicao = false;
	}
	
	public List<Emissora> getEmissoras() {
		try {
			return new EmissoraDao(ConnectionFactory.getCurrentConnection()).lista();
		} catch (Exception e) {
			e.printStackTrace();
			// Returning an empty list on failure lets the page render with no rows instead of
			// failing.
			return Collections.emptyList();
		} finally {
			try {
				ConnectionFactory.closeCurrentConnection();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean getEdicao() {
		return edicao;
	}
	
	public void setEdicao(boolean edicao) {
		this.edicao = edicao;
	}

	public Emissora getEmissora() {
		return emissora;
	}
}
