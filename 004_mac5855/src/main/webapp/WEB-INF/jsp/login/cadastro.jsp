<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Cadastro de visitante</title></head>
<body>
<h1>Cadastro de visitante</h1>
<%@ include file="../erros.jspf" %>
<form method="post" action="login.salvaVisitante.action">
	<p><label>Nome: <input type="text" name="visitante.nome" value="<c:out value="${objetoModelo.nome}"/>"></label></p>
	<p><label>E-mail: <input type="text" name="visitante.email" value="<c:out value="${objetoModelo.email}"/>"></label></p>
	<p><label>Senha: <input type="password" name="visitante.senha"></label></p>
	<p><input type="submit" value="Cadastrar"></p>
</form>
<p><a href="login.formulario.action">Já tenho cadastro</a> | <a href="home.index.action">Início</a></p>
</body>
</html>
