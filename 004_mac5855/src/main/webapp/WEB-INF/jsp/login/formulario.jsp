<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Login</title></head>
<body>
<h1>Login</h1>
<%@ include file="../erros.jspf" %>
<form method="post" action="login.efetuaLogin.action">
	<p><label>E-mail: <input type="text" name="visitante.email"></label></p>
	<p><label>Senha: <input type="password" name="visitante.senha"></label></p>
	<p><input type="submit" value="Entrar"></p>
</form>
<p><a href="login.novoVisitante.action">Cadastre-se</a> | <a href="home.index.action">Início</a></p>
</body>
</html>
