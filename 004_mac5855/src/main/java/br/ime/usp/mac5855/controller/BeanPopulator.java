/*
 * Builds an instance of a class from HTTP request parameters by reflection, calling each public
 * setter with the parameter named after the bean's lower-cased simple name plus the property. Text
 * becomes the setter's type through a table of converters filled at construction, through an
 * enum's valueOf, or, when the parameter is absent or empty, by recursing into a nested bean
 * whenever some parameter carries the longer dotted prefix. Converters that return null get an
 * error recorded through ErrorHandler, and that setter is skipped, leaving the property at its
 * default.
 */
package br.ime.usp.mac5855.controller;

import br.ime.usp.mac5855.view.ErrorHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class BeanPopulator
{
	/**
	 * Keyed by the setter's declared parameter type; each primitive type shares one converter
	 * instance with its boxed type.
	 */
	private final Map<Class<?>, Converter<?>> converters = new HashMap<Class<?>, Converter<?>>();
	
	public BeanPopulator()
	{
		registerConverters();
	}
	
	public Object populateObjectWithParams(Class<?> clazz, HttpServletRequest request)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException, SecurityException, NoSuchMethodException
	{
		// The top-level prefix comes from the class name: a class Person reads parameters such as
		// person.name.
		return populateObjectWithParams(clazz, lowerName(clazz.getSimpleName()), request);
	}
	
	private Object populateObjectWithParams(Class<?> clazz, String basename, HttpServletRequest request)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException, SecurityException, NoSuchMethodException
	{
		// Requires a public no-argument constructor; getMethods includes inherited public setters
		// too.
		Object object = clazz.newInstance();
		for (Method method : object.getClass().getMethods())
		{
			String mname = method.getName();
			if (mname.startsWith("set"))
			{
				// For basename person.address and method setStreet, the parameter read is
				// person.address.street.
				String paramName = getParamName(basename, mname);
				String paramValue = request.getParameter(paramName);
				// Only the first parameter type is consulted, so any public method whose name
				// starts with set is treated as a one-argument setter.
				Class<?> paramClass = method.getParameterTypes()[0];
				Object methodParam = null;
				if (paramValue != null && !paramValue.equals(""))
				{
					Converter<?> converter = converters.get(paramClass);
					if (converter != null)
					{
						methodParam = converter.convert(paramValue);
						// A null from a converter means the text did not parse; the error is
						// recorded and processing continues with the next setter.
						if (methodParam == null)
							ErrorHandler.add("Conversion error for parameter " + paramName, request);
					}
					else if (paramClass.isEnum())
					{
						// The text must match a constant name exactly, case included; an unknown
						// name surfaces as InvocationTargetException.
						methodParam = paramClass.getMethod("valueOf", String.class).invoke(null, paramValue);
					}
					else
					{
						throw new ControllerException("Can't populate bean with " + paramClass.getName());
					}
				}
				else
				{
					// no direct value: try to build a nested bean from "basename.property.*" parameters
					String newBasename = basename + "." + propertyName(method.getName());
					// Recursion happens only when a parameter such as person.address.city exists,
					// so no empty nested bean is built for absent input.
					if (hasParameterStartingWith(newBasename, request))
						methodParam = populateObjectWithParams(paramClass, newBasename, request);
				}
				// Null means nothing to set, which also keeps primitive setters from being invoked
				// with null.
				if (methodParam != null)
				{
					method.invoke(object, methodParam);
				}
			}
		}
		return object;
	}
	
	private void registerConverters() {
		converters.put(String.class, new Converter<String>() {
			@Override
			public String convert(String text) {
				return text;
			}
		});
		converters.put(Long.class, new Converter<Long>() {
			@Override
			public Long convert(String text) {
				try {
					return Long.valueOf(text);
				} catch (NumberFormatException e) {
					return null;
				}
			}
		});
		// Primitive setters reuse the boxed converter; Method.invoke unboxes the returned wrapper.
		converters.put(long.class, converters.get(Long.class));
		converters.put(Double.class, new Converter<Double>() {
			@Override
			public Double convert(String text) {
				try {
					return Double.valueOf(text);
				} catch (NumberFormatException e) {
					return null;
				}
			}
		});
		converters.put(double.class, converters.get(Double.class));
		converters.put(Integer.class, new Converter<Integer>() {
			@Override
			public Integer convert(String text) {
				try {
					return Integer.valueOf(text);
				} catch (NumberFormatException e) {
					return null;
				}
			}
		});
		converters.put(int.class, converters.get(Integer.class));
		converters.put(Date.class, new Converter<Date>() {
			@Override
			public Date convert(String text) {
				try {
					// A colon selects the date-time pattern, so 25/12/2010 14:30 keeps its time
					// while 25/12/2010 parses as midnight.
					if (text.contains(":"))
						return new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(text);
					else
						return new SimpleDateFormat("dd/MM/yyyy").parse(text);
				} catch (ParseException e) {
					// Unlike the numeric converters, a bad date raises an exception instead of
					// returning null, so it is not recorded through ErrorHandler.
					throw new IllegalArgumentException("invalid date pattern: should be dd/MM/yyyy or dd/MM/yyyy HH:mm");
				}
			}
		});
		converters.put(Calendar.class, new Converter<Calendar>() {
			@Override
			public Calendar convert(String text) {
				// Delegates parsing to the Date converter, so the same two patterns apply.
				Date date = (Date) converters.get(Date.class).convert(text);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				return calendar;
			}
		});
	}

	@SuppressWarnings("unchecked")
	private boolean hasParameterStartingWith(String basename, HttpServletRequest request) {
		Enumeration<String> enumeration = request.getParameterNames();
		while (enumeration.hasMoreElements()) {
			String paramName = enumeration.nextElement();
			// The trailing dot keeps person.address from matching a parameter such as
			// person.addressBook.x.
			if (paramName.startsWith(basename + "."))
				return true;
		}
		return false;
	}

	private String getParamName(String basename, String acessorName) {
		return basename+"."+propertyName(acessorName);
	}
	
	private String lowerName(String name) {
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	private String propertyName(String acessorName) {
		// Drops the set prefix and lower-cases the first letter: setBirthDate becomes birthDate.
		return lowerName(acessorName.substring(3));
	}

	interface Converter<T> {
		T convert(String text);
	}
}
