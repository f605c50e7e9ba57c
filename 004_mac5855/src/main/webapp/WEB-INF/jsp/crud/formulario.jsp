<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ page import="br.ime.usp.mac5855.modelo.Identifiable" %>
<%@ include file="campos.jspf" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${nomeModel}</title></head>
<body>
<h1>${nomeModel}</h1>
<%@ include file="../erros.jspf" %>
<%
	String controller = (String) request.getAttribute("nomeController");
	Object objeto = request.getAttribute("objetoModelo");
%>
<form method="post" action="<%= controller %>.salva.action">
<%	if (objeto != null) {
		for (Field f : campos(objeto.getClass())) {
			Campo campo = f.getAnnotation(Campo.class);
			String nome = controller + "." + f.getName();
			if (campo.tipo() == Campo.Tipo.HIDDEN) { %>
	<input type="hidden" name="<%= nome %>" value="<%= texto(f, objeto) %>">
<%				continue;
			} %>
	<p><label><%= esc(campo.titulo()) %>:
<%			if (campo.tipo() == Campo.Tipo.OUT) { %>
		<%= texto(f, objeto) %>
<%			} else if (campo.tipo() == Campo.Tipo.COMBO) {
				Object atual = valor(f, objeto);
				boolean entidade = !f.getType().isEnum();
				Object chave = entidade && atual != null ? ((Identifiable) atual).getId() : atual; %>
		<select name="<%= entidade ? nome + ".id" : nome %>">
<%				List<?> opcoes = (List<?>) request.getAttribute(f.getName());
				if (opcoes != null) {
					for (Object opcao : opcoes) {
						Object valor = entidade ? ((Identifiable) opcao).getId() : ((Enum<?>) opcao).name();
						boolean escolhido = chave != null && String.valueOf(chave).equals(String.valueOf(valor)); %>
			<option value="<%= valor %>"<%= escolhido ? " selected" : "" %>><%= esc(opcao) %></option>
<%					}
				} %>
		</select>
<%			} else { %>
		<input type="<%= campo.tipo() == Campo.Tipo.PASSWORD ? "password" : "text" %>" name="<%= nome %>" value="<%= texto(f, objeto) %>">
<%			} %>
	</label></p>
<%		}
	} %>
	<p><input type="submit" value="Salvar"> <a href="<%= controller %>.lista.action">Voltar</a></p>
</form>
</body>
</html>
