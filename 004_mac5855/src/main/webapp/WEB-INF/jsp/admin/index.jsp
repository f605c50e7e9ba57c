<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Administração</title></head>
<body>
<h1>Administração</h1>
<%@ include file="../erros.jspf" %>
<ul>
	<li><a href="emissora.lista.action">Emissoras</a></li>
	<li><a href="programa.lista.action">Programas</a></li>
	<li><a href="exibicao.lista.action">Exibições</a></li>
	<li><a href="visitante.lista.action">Visitantes</a></li>
	<li><a href="comentario.lista.action">Comentários</a></li>
	<li><a href="avaliacao.lista.action">Avaliações</a></li>
</ul>
<p><a href="home.index.action">Início</a></p>
</body>
</html>
