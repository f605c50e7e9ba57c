/*
 * Dispatches URIs of the form controller.method.action to a public method of the class registered
 * under that controller name, fills the method's arguments and then forwards or redirects to the
 * view the method names. init reads the controller map that RegisterControllersAtStartup stores in
 * the servlet context, so that listener must have run first. Each request builds a new controller
 * instance, and its arguments are the request, the response, an Output wrapper, or beans filled by
 * BeanPopulator, including beans whose type is a type variable resolved from the controller's
 * generic superclass.
 */
package br.ime.usp.mac5855.controller;

import br.ime.usp.mac5855.view.ErrorHandler;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ControllerServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;
	/**
	 * Maps each controller name to its class; read-only and shared by all requests.
	 */
	private Map<String, Class<?>> controllers;
	/**
	 * Prefix for forwarded view paths, taken from the jsp-location context init parameter.
	 */
	private String jspLocation;
	private ServletContext servletContext;
	
	@SuppressWarnings("unchecked")
	@Override
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
		controllers = (Map<String, Class<?>>) config.getServletContext().getAttribute("mappedControllers");
		jspLocation = config.getServletContext().getInitParameter("jsp-location");
		servletContext = config.getServletContext();
	}
	
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
	{
		String requested = getRequestedAction(request);
		// getRequestedAction admits exactly two dot-separated parts, so names[0] is the controller
		// and names[1] the method.
		String[] names = requested.split("\\.");
		
		Class<?> controllerClass = loadControllerClass(names[0]);
		String result;
		// A controller whose annotation names a login is blocked unless the session holds an
		// attribute with that name; the user is then redirected to the matching login page.
		if (hasCredentials(controllerClass, request.getSession())) {
			Method method = findRequestedControllerMethod(controllerClass, names[1]);
			result = (String) executeRequestedMethod(controllerClass, method, request, response);
		} else {
			ErrorHandler.add("É preciso estar logado para isso", request);
			result = getLoginPage(controllerClass);
		}
		
		// A null result, as from a void method, falls back to controller/method.jsp, e.g.
		// user/list.jsp for user.list.action.
		if (result == null)
			result = getDefaultView(names[0], names[1]);
		redirectToView(result, request, response);
	}

	private boolean hasCredentials(Class<?> controllerClass, HttpSession session) {
		Controller controller = controllerClass.getAnnotation(Controller.class);
		if (controller.shouldBeLoggedInAs().equals(""))
			return true;
		if (session.getAttribute(controller.shouldBeLoggedInAs()) == null)
			return false;
		return true;
	}

	private String getLoginPage(Class<?> controllerClass) {
		Controller controller = controllerClass.getAnnotation(Controller.class);
		// Reads the context init parameter login-<name>, e.g. login-admin when shouldBeLoggedInAs
		// is admin.
		return "redirect:" +
				servletContext.getInitParameter("login-" + controller.shouldBeLoggedInAs());
	}

	private Object executeRequestedMethod(Class<?> controllerClass, Method method, HttpServletRequest request, HttpServletResponse response)
	{
		try {
			Object controller = controllerClass.newInstance();
			
			// map the superclass' type variable names to the actual types given by the controller
			Type superclass = controllerClass.getGenericSuperclass();
			// For class X extends Base<User>, where Base declares T, this maps T to User so that a
			// method parameter of type T can be filled.
			Map<String, Class<?>> genericParams = new HashMap<String, Class<?>>();
			if (superclass != null && superclass instanceof ParameterizedType) {
				ParameterizedType parameterizedType = (ParameterizedType) superclass;
				TypeVariable<?>[] typeParams = controllerClass.getSuperclass().getTypeParameters();
				for (int i = 0; i < typeParams.length; i++) {
					Class<?> actualType = (Class<?>)parameterizedType.getActualTypeArguments()[i];
					genericParams.put(typeParams[i].getName(), actualType);
				}
			}
			
			Type[] parameterTypes = method.getGenericParameterTypes();
			Object[] params = new Object[parameterTypes.length];
			for (int i = 0; i < parameterTypes.length; i++)
			{
				// Generic parameter types that are neither classes nor type variables, such as
				// List<String>, leave their slot in params null.
				if (parameterTypes[i] instanceof Class) {
					Class<?> clazz = (Class<?>)parameterTypes[i];
					if (clazz.equals(HttpServletRequest.class))
						params[i] = request;
					else if (clazz.equals(HttpServletResponse.class))
						params[i] = response;
					else if (clazz.equals(Output.class))
						params[i] = new Output(request);
					else
						params[i] = new BeanPopulator().populateObjectWithParams(clazz, request);
				} else if (parameterTypes[i] instanceof TypeVariable) {
					TypeVariable<?> tv = (TypeVariable<?>) parameterTypes[i];
					// Resolved by name through the map built above from the direct superclass.
					Class<?> clazz = genericParams.get(tv.getName());
					params[i] = clazz.newInstance();
					params[i] = new BeanPopulator().populateObjectWithParams(clazz, request);
				}
			}
			
			return method.invoke(controller, params);
		} catch (InstantiationException e) {
			throw new ControllerException("Could not instantiate class " + method.getDeclaringClass().getName(), e);
		} catch (IllegalAccessException e) {
			throw new ControllerException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new ControllerException("Could not invoke method " + method.getName() + " (" + method.getDeclaringClass().getName() + ")", e);
		} catch (InvocationTargetException e) {
			// Unwraps the exception thrown by the controller method itself, so that cause is what
			// propagates.
			throw new ControllerException(e.getCause());
		} catch (SecurityException e) {
			throw new ControllerException(e);
		} catch (NoSuchMethodException e) {
			throw new ControllerException(e);
		}
	}
	
	private Method findRequestedControllerMethod(Class<?> controllerClass, String methodName)
	{
		// Declared methods are searched first, so a method defined in the controller wins;
		// inherited public methods are only a fallback.
		Method controllerMethod = searchRequestedMethod(controllerClass.getDeclaredMethods(), methodName);
		if (controllerMethod == null)
			controllerMethod = searchRequestedMethod(controllerClass.getMethods(), methodName);
		if (controllerMethod == null)
			throw new ControllerException("Method not found in controller: " + methodName + " (" + controllerClass.getName() + ")");
		return controllerMethod;
	}

	private Method searchRequestedMethod(Method[] methods, String methodName) {
		Method controllerMethod = null;
		for (Method method : methods)
		{
			// Bridge methods are skipped so a generic override is not counted twice, and methods
			// declared by Object, such as toString, never become actions.
			if (!method.isBridge() && Modifier.isPublic(method.getModifiers())
					&& !method.getDeclaringClass().equals(Object.class)
					&& method.getName().equals(methodName))
			{
				// Actions are addressed by name alone, so overloaded methods are rejected.
				if (controllerMethod != null)
					throw new ControllerException("Cannot have two methods with the same name in controller: " + methodName);
				controllerMethod = method;
			}
		}
		return controllerMethod;
	}
	
	private Class<?> loadControllerClass(String controllerName)
	{
		Class<?> controllerClass = controllers.get(controllerName);
		if (controllerClass == null)
		{
			throw new ControllerException("Could not found controller named " + controllerName);
		}
		return controllerClass;
	}
	
	private String getRequestedAction(HttpServletRequest request)
	{
		String contextPath = request.getContextPath();
		// Strips the context path and its slash: /app/user.list.action becomes user.list.action.
		String uri = request.getRequestURI().substring(contextPath.length()+1);
		// Each part may hold only letters and digits, so paths with slashes or extra dots are
		// refused.
		if (!uri.matches("([a-zA-Z0-9]+\\.){2}action"))
		{
			throw new ControllerException("Wrong URI format: " + uri);
		}
		// Drops the .action suffix, leaving user.list.
		return uri.substring(0, uri.lastIndexOf('.'));
	}
	
	private String getDefaultView(String controller, String method)
	{
		return controller + "/" + method + ".jsp";
	}
	
	private void redirectToView(String result, HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException
	{
		// A redirect: prefix sends a client redirect to the rest of the string; an empty string
		// produces neither a redirect nor a forward.
		if (result.startsWith("redirect:"))
		{
			response.sendRedirect(result.substring("redirect:".length()));
		}
		else if (!result.equals(""))
		{
			request.getRequestDispatcher(jspLocation + "/" + result).forward(request, response);
		}
	}
	
}
