<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Login do administrador</title></head>
<body>
<h1>Login do administrador</h1>
<%@ include file="../erros.jspf" %>
<form method="post" action="admin.efetuaLogin.action">
	<p><label>Nome: <input type="text" name="administrador.nome"></label></p>
	<p><label>Senha: <input type="password" name="administrador.senha"></label></p>
	<p><input type="submit" value="Entrar"></p>
</form>
<p><a href="home.index.action">Início</a></p>
</body>
</html>
