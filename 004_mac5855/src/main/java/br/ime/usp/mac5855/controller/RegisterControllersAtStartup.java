/*
 * At context startup, walks WEB-INF/classes recursively, loads every class file and registers each
 * class annotated with Controller under its name. The result goes into an unmodifiable map stored
 * as the mappedControllers context attribute, which ControllerServlet reads in init. Names must be
 * alphanumeric and unique, or startup fails with an exception.
 */
package br.ime.usp.mac5855.controller;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class RegisterControllersAtStartup implements ServletContextListener
{
	/**
	 * Root directory path, kept so that each class file path can be made relative to it.
	 */
	private String webInfClasses;
	
	@Override
	public void contextInitialized(ServletContextEvent event)
	{
		ServletContext servletContext = event.getServletContext();
		webInfClasses = servletContext.getRealPath("/WEB-INF/classes");
		Map<String, Class<?>> controllers = new HashMap<String, Class<?>>();
		registerControllersAt(new File(webInfClasses), controllers);
		servletContext.setAttribute("mappedControllers", Collections.unmodifiableMap(controllers));
	}
	
	@Override
	public void contextDestroyed(ServletContextEvent event)
	{
	}

	private void registerControllersAt(File directory, Map<String, Class<?>> controllers)
	{
		for (File file : directory.listFiles())
		{
			if (file.isDirectory())
				registerControllersAt(file, controllers);
			else if (file.getName().endsWith(".class"))
			{
				// Leaves a path such as /br/ime/Foo.class, with its leading separator.
				String classFileName = file.getPath().substring(webInfClasses.length());
				processClassFile(classFileName, controllers);
			}
		}
	}

	private void processClassFile(String classFileName, Map<String, Class<?>> controllers)
	{
		Class<?> clazz = loadClassByClassFile(classFileName);
		if (clazz.isAnnotationPresent(Controller.class))
		{
			Controller controller = clazz.getAnnotation(Controller.class);
			String controllerName = controller.name();
			// Uses the same character rule as the URI pattern, so every registered name can be
			// addressed.
			if (!controllerName.matches("[a-zA-Z0-9]+"))
				throw new ControllerException(
						"Controller name not allowed: " + controllerName + " (" + clazz.getName() + ")");
			if (controllers.containsKey(controllerName))
			{
				throw new IllegalArgumentException(
						"Could not register " + clazz.getName() + ": Already have a controller " +
						"with name " + controllerName + " (" + controllers.get(controllerName).getName() + ")");
			}
			controllers.put(controllerName, clazz);
		}
	}

	private Class<?> loadClassByClassFile(String classFileName)
	{
		// Strips .class and the leading separator, then turns either separator into dots:
		// /br/ime/Foo.class becomes br.ime.Foo.
		String className = classFileName.substring(0, classFileName.length()-".class".length())
				.substring(1).replace('/', '.')
				.replace('\\', '.');
		try
		{
			// Class.forName initializes the class, so the static initializers of every scanned
			// class run at startup.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new ControllerException(e);
		}
	}

}
