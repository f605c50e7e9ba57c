<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="pt_BR"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><c:out value="${programa.nome}"/></title></head>
<body>
<h1><c:out value="${programa.nome}"/></h1>
<%@ include file="../erros.jspf" %>
<p><c:out value="${programa.descricao}"/></p>
<p>Média das avaliações:
<c:choose>
	<c:when test="${empty programa.avaliacoes}">sem avaliações</c:when>
	<c:otherwise><fmt:formatNumber value="${programa.mediaDeAvaliacoes}" maxFractionDigits="2"/></c:otherwise>
</c:choose>
</p>

<h2>Próximas exibições</h2>
<ul>
<c:forEach var="exibicao" items="${proximasExibicoes}">
	<li><c:out value="${exibicao.emissora.nome}"/>: <fmt:formatDate value="${exibicao.inicio}" pattern="dd/MM/yyyy HH:mm"/>
		a <fmt:formatDate value="${exibicao.fim}" pattern="dd/MM/yyyy HH:mm"/> (<c:out value="${exibicao.classificacao.descricao}"/>)</li>
</c:forEach>
</ul>

<h2>Comentários</h2>
<c:forEach var="comentario" items="${programa.comentarios}">
<p><c:out value="${comentario.visitante.nome}"/>, <fmt:formatDate value="${comentario.data}" pattern="dd/MM/yyyy HH:mm"/>:
	<c:out value="${comentario.descricao}"/></p>
</c:forEach>

<form method="post" action="interacao.comenta.action">
	<input type="hidden" name="comentario.programa.id" value="${programa.id}">
	<p><label>Comentário: <textarea name="comentario.descricao"></textarea></label></p>
	<p><input type="submit" value="Comentar"></p>
</form>

<form method="post" action="interacao.avalia.action">
	<input type="hidden" name="avaliacao.programa.id" value="${programa.id}">
	<p><label>Nota:
		<select name="avaliacao.valor">
			<option>1</option><option>2</option><option>3</option><option>4</option><option>5</option>
		</select></label>
		<input type="submit" value="Avaliar"></p>
</form>
<p><a href="home.index.action">Início</a></p>
</body>
</html>
