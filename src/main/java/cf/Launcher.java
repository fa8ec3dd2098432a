package cf;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * One start for every job: {@code Launcher ClassName [Name=value ...] [method [number ...] | main args ...]}.
 * Name=value arguments set the public static fields of the job's Param class (api.Param for classes
 * under api, cf.common.Param otherwise; an enum by its constant's name). A class with its own main gets the remaining arguments;
 * any other class is created and its run(), or the named method with numeric arguments, is called.
 */
public class Launcher {

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: run ClassName [Name=value ...] [method [number ...] | args ...]");
			System.exit(2);
		}
		Class<?> c = Class.forName(args[0]);
		Class<?> param = Class.forName(args[0].startsWith("api.") ? "api.Param" : "cf.common.Param");
		List<String> rest = new ArrayList<String>();
		for (int i = 1; i < args.length; i++) {
			if (args[i].matches("\\w+=.*")) set(param, args[i]); else rest.add(args[i]);
		}
		Method main = null;
		try {
			main = c.getMethod("main", String[].class);
		} catch (NoSuchMethodException e) {
			// an engine: created and run below
		}
		if (main != null && Modifier.isStatic(main.getModifiers())) {
			main.setAccessible(true);
			main.invoke(null, (Object) rest.toArray(new String[0]));
			return;
		}
		Constructor<?> k = c.getDeclaredConstructor();
		k.setAccessible(true);
		Object engine = k.newInstance();
		String name = rest.isEmpty() ? "run" : rest.get(0);
		int n = Math.max(rest.size() - 1, 0);
		for (Method m : c.getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == n) {
				Object[] values = new Object[n];
				for (int i = 0; i < n; i++) values[i] = value(m.getParameterTypes()[i], rest.get(i + 1));
				Object result = m.invoke(engine, values);
				if (result != null) System.out.println(name + " = " + result);
				return;
			}
		}
		throw new NoSuchMethodException(args[0] + "." + name + " with " + n + " arguments");
	}

	static void set(Class<?> param, String setting) throws Exception {
		int eq = setting.indexOf('=');
		Field f = param.getField(setting.substring(0, eq));
		f.set(null, value(f.getType(), setting.substring(eq + 1)));
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	static Object value(Class<?> type, String s) {
		if (type.isEnum()) return Enum.valueOf((Class) type, s);
		if (type == int.class) return Integer.valueOf(s);
		if (type == long.class) return Long.valueOf(s);
		if (type == double.class) return Double.valueOf(s);
		if (type == float.class) return Float.valueOf(s);
		if (type == boolean.class) return Boolean.valueOf(s);
		if (type == String[].class) return s.split(",");
		return s;
	}
}
