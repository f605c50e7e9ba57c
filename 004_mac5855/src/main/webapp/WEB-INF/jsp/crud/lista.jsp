<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ include file="campos.jspf" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${nomeModelPlural}</title></head>
<body>
<h1>${nomeModelPlural}</h1>
<%@ include file="../erros.jspf" %>
<p><a href="${nomeController}.novo.action">Novo(a) ${nomeModel}</a> | <a href="admin.index.action">Administração</a></p>
<%
	String controller = (String) request.getAttribute("nomeController");
	List<?> lista = (List<?>) request.getAttribute("lista");
	if (lista == null || lista.isEmpty()) {
%>
<p>Nenhum(a) ${nomeModel} cadastrado(a).</p>
<%
	} else {
		List<Field> campos = campos(lista.get(0).getClass());
%>
<table border="1">
<tr>
<%		for (Field f : campos) {
			Campo campo = f.getAnnotation(Campo.class);
			if (campo.tipo() != Campo.Tipo.HIDDEN && campo.tipo() != Campo.Tipo.PASSWORD) { %>
	<th><%= esc(campo.titulo()) %></th>
<%			}
		} %>
	<th></th>
</tr>
<%		for (Object objeto : lista) {
			Object id = ((br.ime.usp.mac5855.modelo.Identifiable) objeto).getId(); %>
<tr>
<%			for (Field f : campos) {
				Campo campo = f.getAnnotation(Campo.class);
				if (campo.tipo() != Campo.Tipo.HIDDEN && campo.tipo() != Campo.Tipo.PASSWORD) { %>
	<td><%= texto(f, objeto) %></td>
<%				}
			} %>
	<td><a href="<%= controller %>.edita.action?<%= controller %>.id=<%= id %>">editar</a>
		<a href="<%= controller %>.remove.action?<%= controller %>.id=<%= id %>">remover</a></td>
</tr>
<%		} %>
</table>
<%	} %>
</body>
</html>
