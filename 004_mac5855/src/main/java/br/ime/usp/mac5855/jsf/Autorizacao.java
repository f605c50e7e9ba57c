package br.ime.usp.mac5855.jsf;

import javax.faces.application.ConfigurableNavigationHandler;
import javax.faces.application.NavigationCase;
import javax.faces.application.NavigationHandler;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

/**
 * Sends any request whose session lacks "administrador" to the "login" outcome, except the requests
 * of the view that outcome leads to, so that the login form's action can run.
 */
public class Autorizacao implements PhaseListener {

	private static final long serialVersionUID = 1749697094176345659L;

	/**
	 * Runs right after the view is restored. renderResponse then skips the remaining phases and
	 * renders the login view.
	 */
	public void afterPhase(PhaseEvent event) {
		FacesContext fc = event.getFacesContext();
		ExternalContext ec = fc.getExternalContext();
		Object admin = ec.getSessionMap().get("administrador");
		if (admin == null && !ehVisaoDoLogin(fc)) {
			NavigationHandler nav = fc.getApplication().getNavigationHandler();
			nav.handleNavigation(fc, null, "login");
			fc.renderResponse();
		}
	}

	/**
	 * Whether the view just restored is the one the "login" outcome leads to.
	 */
	private boolean ehVisaoDoLogin(FacesContext fc) {
		NavigationCase login = ((ConfigurableNavigationHandler) fc.getApplication().getNavigationHandler())
				.getNavigationCase(fc, null, "login");
		return login != null && login.getToViewId(fc).equals(fc.getViewRoot().getViewId());
	}

	public PhaseId getPhaseId() {
		return PhaseId.RESTORE_VIEW;
	}

	public void beforePhase(PhaseEvent event) {
	}

}
