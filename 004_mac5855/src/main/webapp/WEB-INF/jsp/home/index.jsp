<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Catálogo online</title></head>
<body>
<h1>Catálogo online</h1>
<%@ include file="../erros.jspf" %>
<p>
<c:choose>
	<c:when test="${not empty sessionScope.visitante}">Olá, <c:out value="${sessionScope.visitante.nome}"/>.</c:when>
	<c:otherwise><a href="login.formulario.action">Entrar</a> | <a href="login.novoVisitante.action">Cadastre-se</a></c:otherwise>
</c:choose>
| <a href="admin.login.action">Administração</a>
</p>
<c:forEach var="emissora" items="${emissoras}">
<h2><c:out value="${emissora.nome}"/></h2>
<p><c:out value="${emissora.descricao}"/></p>
<ol>
<c:forEach var="programa" items="${emissora.melhoresProgramas}">
	<li><a href="home.detalhes.action?programa.id=${programa.id}"><c:out value="${programa.nome}"/></a></li>
</c:forEach>
</ol>
</c:forEach>
<c:if test="${empty emissoras}"><p>Nenhuma emissora cadastrada.</p></c:if>
</body>
</html>
