<% response.sendRedirect("home.index.action"); %>
